/*
 * apply casts its input to Boolean, passes it together with the stored object to
 * DownloadHelper.handleResult, and returns that same object. Input that is not a Boolean throws
 * ClassCastException.
 */
package app.util;

import e.b.e0.n;
import e.b.o;

public final class SubjectForwarder implements n {


    private final o subject;


    public SubjectForwarder(o subject) {



        this.subject = subject;



    }



    @Override public final Object apply(Object result) throws Exception {



        o subject = this.subject;



        DownloadHelper.handleResult(subject, (Boolean) result);



        return subject;



    }
}
