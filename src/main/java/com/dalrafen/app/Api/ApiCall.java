/*
 * Runs a Retrofit call that returns a String and passes the body to an OnApiResult callback,
 * optionally behind a cancelable progress dialog titled with the app name. The callback fires only
 * for HTTP 200, each time with a null error message; other status codes and transport failures
 * only close the dialog.
 */
package com.dalrafen.app.Api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.dalrafen.app.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCall {

    private ProgressDialog Loading;
    private Context context;
    private OnApiResult mResult;

    public interface OnApiResult<T> {
        /**
         * From apiHit, errorMessage is null in every call.
         */
        void onResult(T content, String errorMessage);
    }

    public ApiCall(OnApiResult mResult) {
        this.mResult = mResult;
    }


    public void apiHit(final Call<String> call, Context context, boolean showLoading) {
        this.context = context;

        // A new dialog per call, held in a field; a second apiHit on the same instance replaces
        // it, and the first call's callbacks then read the newer dialog.
        Loading = new ProgressDialog(context);
        Loading.setMessage(context.getResources().getString(R.string.app_name));
        Loading.setCancelable(true);
        Loading.setCanceledOnTouchOutside(false);
        Loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                System.out.println("<-- com.app.bee_o_veg.Api CANCEL CLICKED -->");
            }
        });
        if (showLoading)
            Loading.show();
        else
            Loading.hide();


        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                int statusCode = response.code();

                // Guarded so calls made with showLoading false, whose dialog was never shown, skip
                // the dismiss.
                if (Loading.isShowing()) {
                    try {
                        Loading.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Replies with any other status fall through without reaching the callback.
                if (statusCode == 200) {


                    mResult.onResult(response.body(), null);


                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("on onFailure", "fail");
                if (Loading.isShowing()) {
                    try {
                        Loading.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
