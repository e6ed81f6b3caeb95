/*
 * Stand-in for the RxPermissions (RxJava 2) library, which no registry serves. request checks
 * the permissions, asks the user for the missing ones and emits true when all are granted. The
 * answer is received by a small headless fragment added to the activity, so the activity need not forward
 * onRequestPermissionsResult. Subscribe on the main thread.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {

    static final String FRAGMENT_TAG = "RxPermissions";

    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    /** Emits once, true when every permission is granted, then completes. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(mActivity, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                // An empty permission list gives true here, while the library rejects it with an
                // IllegalArgumentException.
                if (missing.isEmpty()) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                ResultCallback callback = new ResultCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(granted);
                            emitter.onComplete();
                        }
                    }
                };
                String[] asked = missing.toArray(new String[missing.size()]);
                RequestFragment.get(mActivity).ask(asked, callback);
            }
        });
    }

    interface ResultCallback {
        void onResult(boolean granted);
    }

    /** Headless fragment that receives the answers, keyed by request code (kept within 8 bits). */
    public static class RequestFragment extends android.support.v4.app.Fragment {
        private final SparseArray<ResultCallback> mCallbacks = new SparseArray<>();
        private int mNextCode = 1;

        static RequestFragment get(FragmentActivity activity) {
            FragmentManager manager = activity.getSupportFragmentManager();
            RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new RequestFragment();
                manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
            }
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        void ask(String[] permissions, ResultCallback callback) {
            int code = mNextCode;
            mNextCode = mNextCode % 0xff + 1;
            mCallbacks.put(code, callback);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                int[] grantResults) {
            ResultCallback callback = mCallbacks.get(requestCode);
            if (callback == null) {
                return;
            }
            mCallbacks.remove(requestCode);
            boolean granted = grantResults != null && grantResults.length > 0;
            for (int i = 0; granted && i < grantResults.length; i++) {
                granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
            callback.onResult(granted);
        }
    }
}
