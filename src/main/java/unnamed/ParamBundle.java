/*
 * A serializable list of SerializedPair key-value entries that converts to and from Parcelable or
 * SerializedPair arrays. getParam returns the value of the first pair whose key matches and throws
 * ArrayIndexOutOfBoundsException when none does. getParamOrDefault turns that exception into a
 * default. putParam appends a pair after dropping a matching older one.
 */
package unnamed;

import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class ParamBundle implements Serializable {
  public ArrayList params;

  public ParamBundle(SerializedPair... params) {
    if (params == null) {
      this.params = new ArrayList();
    } else {
      this.params = new ArrayList(Arrays.asList(params));
    }

  }

  /**
   * Each Parcelable is cast to SerializedPair, so any other Parcelable type throws
   * ClassCastException.
   */
  public ParamBundle(Parcelable... params) {
    this.params = new ArrayList();
    if (params != null) {
      int i = 0;

      for (int length = params.length; i < length; ++i) {
        Parcelable p = params[i];
        this.params.add((SerializedPair) p);
      }
    }

  }

  public final Parcelable[] toParcelables() {
    Parcelable[] res = new Parcelable[this.params.size()];

    for (int i = 0; i < this.params.size(); ++i) {
      // Each stored element must also be a Parcelable, or this cast throws.
      res[i] = (Parcelable) this.params.get(i);
    }

    return res;
  }

  public final SerializedPair[] toParams() {
    SerializedPair[] res = new SerializedPair[this.params.size()];

    for (int i = 0; i < this.params.size(); ++i) {
      res[i] = (SerializedPair) this.params.get(i);
    }

    return res;
  }

  public ParamBundle() {
    this.params = new ArrayList();
  }

  public final Object getParamOrDefault(String key, Object def) {
    try {
      return this.getParam(key);
    } catch (ArrayIndexOutOfBoundsException e) {
      return def;
    }
  }

  public final Object getParam(String key) {
    if (key != null && !"".equals(key)) {
      if (this.params == null) {
        throw new ArrayIndexOutOfBoundsException("Params is null");
      } else {
        Iterator i = this.params.iterator();

        SerializedPair p;
        // Linear search from the front. With pairs a=1, b=2 and a=3, getParam("a") returns 1.
        do {
          if (!i.hasNext()) {
            throw new ArrayIndexOutOfBoundsException("Param " + key + " not found");
          }

          p = (SerializedPair) i.next();
        } while (!p.key.equals(key));

        return p.value;
      }
    } else {
      throw new IllegalArgumentException("Param name cannot be empty");
    }
  }

  // Replaces the last equal pair, if any, with the given one
  public final void putParam(SerializedPair pair) {
    SerializedPair old = null;

    SerializedPair p;
    for (Iterator it = this.params.iterator(); it.hasNext(); old = p.equals(pair) ? p : old) {
      p = (SerializedPair) it.next();
    }

    if (old != null) {
      this.params.remove(old);
    }

    // The new pair always goes to the end, so a replaced entry moves behind any pairs added after
    // it.
    this.params.add(pair);
  }
}
