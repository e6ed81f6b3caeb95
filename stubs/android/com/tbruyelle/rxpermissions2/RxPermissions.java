/*
 * Stand-in for the RxPermissions (RxJava 2) library, which no registry serves. request checks
 * the permissions, asks the user for the missing ones and emits true when all are granted. The
 * answer is received by a small headless fragment added to the activity (a support fragment in
 * a FragmentActivity, a platform fragment otherwise), so the activity need not forward
 * onRequestPermissionsResult. Subscribe on the main thread.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {

    static final String FRAGMENT_TAG = "RxPermissions";

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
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
                if (mActivity instanceof FragmentActivity) {
                    SupportRequestFragment.get((FragmentActivity) mActivity).ask(asked, callback);
                } else {
                    PlatformRequestFragment.get(mActivity).ask(asked, callback);
                }
            }
        });
    }

    interface ResultCallback {
        void onResult(boolean granted);
    }

    /** Pending requests of one fragment, keyed by request code (kept within 16 bits). */
    static final class Pending {
        private final SparseArray<ResultCallback> mCallbacks = new SparseArray<>();
        private int mNextCode = 1;

        int add(ResultCallback callback) {
            int code = mNextCode;
            mNextCode = mNextCode % 0xff + 1;
            mCallbacks.put(code, callback);
            return code;
        }

        void deliver(int requestCode, int[] grantResults) {
            ResultCallback callback = mCallbacks.get(requestCode);
            if (callback == null) {
                return;
            }
            mCallbacks.remove(requestCode);
            boolean granted = grantResults != null && grantResults.length > 0;
            if (granted) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            callback.onResult(granted);
        }
    }

    /** Headless support fragment, used in FragmentActivity hosts. */
    public static class SupportRequestFragment extends android.support.v4.app.Fragment {
        private final Pending mPending = new Pending();

        static SupportRequestFragment get(FragmentActivity activity) {
            android.support.v4.app.FragmentManager manager = activity.getSupportFragmentManager();
            SupportRequestFragment fragment =
                    (SupportRequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new SupportRequestFragment();
                manager.beginTransaction().add(fragment, FRAGMENT_TAG)
                        .commitNowAllowingStateLoss();
            }
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        void ask(String[] permissions, ResultCallback callback) {
            requestPermissions(permissions, mPending.add(callback));
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                int[] grantResults) {
            mPending.deliver(requestCode, grantResults);
        }
    }

    /** Headless platform fragment, used in plain Activity hosts. */
    public static class PlatformRequestFragment extends android.app.Fragment {
        private final Pending mPending = new Pending();

        static PlatformRequestFragment get(Activity activity) {
            android.app.FragmentManager manager = activity.getFragmentManager();
            PlatformRequestFragment fragment =
                    (PlatformRequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new PlatformRequestFragment();
                manager.beginTransaction().add(fragment, FRAGMENT_TAG)
                        .commitNowAllowingStateLoss();
            }
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        void ask(String[] permissions, ResultCallback callback) {
            requestPermissions(permissions, mPending.add(callback));
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                int[] grantResults) {
            mPending.deliver(requestCode, grantResults);
        }
    }
}
