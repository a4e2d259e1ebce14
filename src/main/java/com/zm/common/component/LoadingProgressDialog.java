/*
 * Blocking loading dialog shown through one static shared instance. showInstance creates the
 * dialog with the first context it is given and shows it if it is hidden. dismissInstance hides it
 * and drops the reference, so the next show builds a new dialog with the new context.
 */
package com.zm.common.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zm.module_common.R;

public class LoadingProgressDialog extends Dialog {

    /**
     * Read only in onCreate, so setMessage changes the text only if it is called before the dialog
     * is first shown.
     */
    private String message = "图像处理中...";
    private TextView messageView;
    private static LoadingProgressDialog instance;

    public LoadingProgressDialog(Context context) {
        super(context, R.style.dialog);
    }

    public static LoadingProgressDialog getShowingInstance(){
        if(instance != null && instance.isShowing()){
            return instance;
        }
        return null;
    }

    public static void dismissInstance(){
        if(instance != null && instance.isShowing()){
            instance.dismiss();
        }
        instance = null;
    }

    public static void showInstance(Context context){
        if(instance == null){
            instance = new LoadingProgressDialog(context);
        }
        if(!instance.isShowing()){
            instance.show();
        }
    }

    public LoadingProgressDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_loading_progress_dialog);
        messageView = findViewById(R.id.tv_loading_message);
        messageView.setText(message);
        // Neither outside touches nor the back key can close the dialog; it stays until it is
        // dismissed in code.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
