package com.zz.zero.base;

import android.content.Context;

import com.zz.zero.http.base.LoadObserver;

/**
 * The screens' request observer; LoadObserver does the work.
 */
public abstract class BaseObserver<T> extends LoadObserver<T> {

    public BaseObserver(Context context) {
        super(context);
    }
}
