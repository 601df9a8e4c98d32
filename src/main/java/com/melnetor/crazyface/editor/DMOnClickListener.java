package com.melnetor.crazyface.editor;

import android.content.Context;
import android.view.View;

public abstract class DMOnClickListener implements View.OnClickListener {
    private static final boolean DEBUG = false;
    private Context context;

    public DMOnClickListener(Context context){
        setContext(context);
    }

    @Override
    public void onClick(View view) {
        // Exceptions from the repeat check or from mHonClick are caught and logged here, so a
        // failing click handler never reaches the caller.
        try {
            if (!RepeatTimeUtils.getInstance().isRepeatTooShort()){
                mHonClick(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setContext(Context context){
        this.context = context;
    }

    public Context getContext(){
        return context;
    }

    public abstract void mHonClick(View view);
}
