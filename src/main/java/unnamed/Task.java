/*
 * A Future that also offers continueWith, which takes a default value.
 */
package unnamed;

import java.util.concurrent.Future;

public interface Task
extends Future {
    Object continueWith(Object defaultValue);
}
