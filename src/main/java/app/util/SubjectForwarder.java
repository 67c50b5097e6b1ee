package app.util;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class SubjectForwarder implements Function {


    private final Observable subject;


    public SubjectForwarder(Observable subject) {



        this.subject = subject;



    }



    /**
     * Fails with ClassCastException unless result is a Boolean. The same subject is returned after
     * handling.
     */
    @Override public final Object apply(Object result) throws Exception {



        Observable subject = this.subject;



        DownloadHelper.handleResult(subject, (Boolean) result);



        return subject;



    }
}
