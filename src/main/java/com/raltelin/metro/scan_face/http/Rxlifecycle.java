/*
 * Builds AutoDispose converters that cancel a stream when its LifecycleOwner is destroyed. bind
 * gives AutoDispose a scope made by untilDestroyed, which completes at ON_DESTROY.
 */
package com.raltelin.metro.scan_face.http;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.subjects.CompletableSubject;

/**
 * Ends a subscription when its screen is destroyed.
 */
public class Rxlifecycle {

    public static <T> AutoDisposeConverter<T> bind(LifecycleOwner owner) {
        // The scope is given as a lambda, so the lifecycle is read and observed when a stream
        // subscribes, not when bind is called.
        return AutoDispose.autoDisposable(() -> untilDestroyed(owner.getLifecycle()));
    }

    /**
     * Completes on ON_DESTROY, or at once when the lifecycle is already destroyed.
     */
    static CompletableSource untilDestroyed(Lifecycle lifecycle) {
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return Completable.complete();
        }
        CompletableSubject destroyed = CompletableSubject.create();
        lifecycle.addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // The observer removes itself before completing, so it acts once and the
                    // lifecycle no longer holds it.
                    lifecycle.removeObserver(this);
                    destroyed.onComplete();
                }
            }
        });
        return destroyed;
    }
}
