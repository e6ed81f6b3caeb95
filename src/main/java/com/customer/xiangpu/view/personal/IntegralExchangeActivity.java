/*
 * Exchanges an amount of the user's integral through the server and stores the new integral and
 * gold it returns. The screen shows the current gold and integral from the CustomerState
 * singleton. checkInput validates the typed amount against that integral, and integralExchange
 * posts the user id and the amount on an IO thread. On a success result, the returned integral,
 * gold and ranking replace the values in CustomerState and the screen closes. Otherwise a toast
 * shows the server message or a generic failure. The Disposable captured on subscribe is disposed
 * in onDestroy.
 */
package com.customer.xiangpu.view.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.customer.xiangpu.R;
import com.customer.xiangpu.api.ApiRetrofit;
import com.customer.xiangpu.base.BaseActivity;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.request.personal.IntegralExchangeRequest;
import com.customer.xiangpu.model.response.personal.IntegralExchangeResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

public class IntegralExchangeActivity extends BaseActivity {

    private static final String TAG = IntegralExchangeActivity.class.getSimpleName();

    private TextView mGold;
    private TextView mIntegral;
    private EditText mExchangeNumber;
    private Button mConfirm;
    /**
     * Set in onSubscribe, and each new request overwrites it, so only the latest subscription is
     * held.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageView(R.layout.activity_integral_exchange);
        initTopView();
        initPageView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still null if no exchange was ever submitted.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    private void initTopView() {
        mTitle.setText(R.string.title_activity_integral_exchange);
        // INVISIBLE hides the option view but keeps its space in the title bar.
        mOption.setVisibility(View.INVISIBLE);
    }

    private void initPageView() {
        mGold = (TextView) findViewById(R.id.gold);
        mIntegral = (TextView) findViewById(R.id.integral);
        // Gold and integral are read once at creation and the labels are not refreshed later; a
        // successful exchange closes the screen anyway.
        String gold = String.format(getResources().getString(R.string.integral_exchange_gold_number), CustomerState.getInstance().getGold());
        mGold.setText(gold);
        String integral = String.format(getResources().getString(R.string.integral_exchange_integral_number), CustomerState.getInstance().getIntegral());
        mIntegral.setText(integral);
        mExchangeNumber = (EditText) findViewById(R.id.exchange_number);
        mConfirm = (Button) findViewById(R.id.confirm);
        mConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A request is sent only when the check passes, so integralExchange parses the
                // text without validating it again.
                if (checkInput()) {
                    integralExchange();
                }
            }
        });
    }

    /**
     * An integral of 0 is rejected outright. Otherwise the text must parse as an int above 0 and no
     * larger than the current integral. Example with integral 50: "30" passes, while "80", "0",
     * "-5", "abc" and "" fail.
     */
    private boolean checkInput() {
        boolean result = false;
        if (CustomerState.getInstance().getIntegral() == 0) {
            Toast.makeText(IntegralExchangeActivity.this, R.string.toast_integral_exchange_no_integral, Toast.LENGTH_SHORT).show();
        } else {
            String exchangeNumber = mExchangeNumber.getEditableText().toString();
            boolean valid;
            try {
                // Text beyond int range throws NumberFormatException and counts as invalid.
                int number = Integer.parseInt(exchangeNumber);
                valid = number > 0 && number <= CustomerState.getInstance().getIntegral();
            } catch (NumberFormatException e) {
                valid = false;
            }
            if (!valid) {
                Toast.makeText(IntegralExchangeActivity.this, R.string.toast_integral_exchange_right_integral_number, Toast.LENGTH_SHORT).show();
            } else {
                result = true;
            }
        }
        return result;
    }

    private void integralExchange() {
        String exchangeNumber = mExchangeNumber.getEditableText().toString();
        // The text has already passed Integer.parseInt in checkInput, so Long.parseLong here
        // receives a value within int range. Example: "30" becomes 30L.
        IntegralExchangeRequest request = new IntegralExchangeRequest(CustomerState.getInstance().getUserId(), Long.parseLong(exchangeNumber));
        ApiRetrofit.getInstance().integralExchange(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subject<IntegralExchangeResponse>() {

                @Override
                public boolean hasObservers() {
                    return false;
                }

                @Override
                public boolean hasThrowable() {
                    return false;
                }

                @Override
                public boolean hasComplete() {
                    return false;
                }

                @Override
                public Throwable getThrowable() {
                    return null;
                }

                @Override
                protected void subscribeActual(Observer<? super IntegralExchangeResponse> observer) {
                }

                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    // Kept so that onDestroy can stop a pending response from reaching a closed
                    // activity.
                    mDisposable = d;
                }

                @Override
                public void onNext(@NonNull IntegralExchangeResponse integralExchangeResponse) {
                    Log.i(TAG, "response -- " + integralExchangeResponse.toString());
                    // Only a result equal to "1" counts as success, and null fails.
                    if (TextUtils.equals(integralExchangeResponse.getResult(), "1")) {
                        // The server's new totals replace the local values; the exchanged amount
                        // is never subtracted locally.
                        CustomerState.getInstance().setIntegral(Integer.parseInt(integralExchangeResponse.getIntegral()));
                        CustomerState.getInstance().setGold(Integer.parseInt(integralExchangeResponse.getGold()));
                        CustomerState.getInstance().setIntegralRanking(integralExchangeResponse.getIntegralRanking());
                        Toast.makeText(IntegralExchangeActivity.this, R.string.toast_integral_exchange_success, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // Shows the server message, or the generic failure string when the message
                        // is null or empty, and leaves the screen open.
                        Toast.makeText(IntegralExchangeActivity.this, TextUtils.isEmpty(integralExchangeResponse.getErrorMessage()) ? getResources().getString(R.string.toast_integral_exchange_failed) : integralExchangeResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // The screen stays open after an error so the user can try again.
                    Toast.makeText(IntegralExchangeActivity.this, R.string.toast_integral_exchange_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {
                }
            });
    }

}
