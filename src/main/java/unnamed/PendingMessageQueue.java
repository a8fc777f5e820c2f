/*
 * Buffers ActivityAction events in one shared, lazily created instance until a Handler is present.
 * enqueue appends and then flushes, and setHandler stores the handler and flushes whatever
 * accumulated. A flush posts every pending action in arrival order as a message with what 1 and
 * the action as obj, then empties the list. While the handler is null, actions just accumulate.
 */
package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public  final class PendingMessageQueue  {
    private static PendingMessageQueue instance;
    private List pending = new ArrayList();

    public Handler handler;

    public void setHandler( final Handler handler ) {
        this.handler = handler;
        flushPending();
    }

    public static synchronized PendingMessageQueue getInstance() {
        if( instance == null ) {
            instance = new PendingMessageQueue();
        }

        return instance;
    }

    public synchronized void enqueue( final ActivityAction event ) {
        this.pending.add ( event );
        flushPending();
    }

    private synchronized void flushPending() {
        if ( handler != null ) {
            Iterator iterator = pending.iterator();
            while( iterator.hasNext() ) {
                ActivityAction bm = ( ActivityAction ) iterator.next();
                handler.obtainMessage(1, bm).sendToTarget();
            }
            this.pending.clear();
        }
    }

}
