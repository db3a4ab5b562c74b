/*
 * Applies registration-screen results on the UI thread. Messages 1 and 2 come from the nickname
 * fetch and dismiss the progress dialog, 3 to 5 show the text in obj when it is non-empty, and 10
 * and 11 mark the nickname or username as valid or taken.
 */
package com.cyberix.hall_new.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.network.NetHelper;
import com.cyberix.hall_new.hall.progress.ProgressHelper;

/** 在Handler中更新数据，避免其它线程直接操作UI组件 */
final class RegisterHandler extends Handler {
    final RegisterActivity activity;
    
    RegisterHandler(final RegisterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        String errTips = null;
        switch (msg.what) {
        case 1: // 获取昵称成功后的刷新
            ProgressHelper.getInstance(activity).dismiss();
            NetHelper.showToast(this.activity, "获取昵称成功");
            // Reads the nick field that ModifyInfoThread stored just before sending message 1.
            activity.nickEdit.setText(activity.nick);
            break;
        case 2:// 获取昵称失败
            ProgressHelper.getInstance(activity).dismiss();
            NetHelper.showToast(this.activity, "获取昵称失败,请重新获取");
            break;
        case 3:// 注册消息返回
            errTips = (String) msg.obj;
            // compareTo("") != 0 is a non-empty test, so a null or empty obj shows no toast.
            if (errTips != null && errTips.compareTo("") != 0) {
                NetHelper.showToast(this.activity, errTips);
            }
            break;
        case 4:// 注册消息返回
            errTips = (String) msg.obj;
            if (errTips != null && errTips.compareTo("") != 0) {
                NetHelper.showToast(this.activity, errTips);
            }
            // Only a message 4 with arg2 1001 ends the activity through finishWithResult; other
            // arg2 values leave the screen open.
            if (msg.arg2 == 1001) {
                activity.finishWithResult();
            }
            break;
        case 5:// 注册消息返回
            errTips = (String) msg.obj;
            if (errTips != null && errTips.compareTo("") != 0) {
                NetHelper.showToast(this.activity, errTips);
            }
            break;
        case 10:
            // arg1 1 means free and 2 means taken, as CheckUsernameThread sets them; 0, which is
            // left when the check failed, changes nothing.
            if(1 == msg.arg1){
                activity.nickCheck.setImageResource(R.drawable.valid);
                activity.nickCheck.setVisibility(View.VISIBLE);
            } else if(2 == msg.arg1){
                NetHelper.showToast(this.activity, "用户昵称已经被人使用了,请换个昵称试试");
                activity.nickCheck.setImageResource(R.drawable.invalid);
                activity.nickCheck.setVisibility(View.VISIBLE);
            }
            break;
        case 11:
            // The same scheme applies to the username check from TrimCheckUsernameThread, with the
            // mark going to uidCheck instead of nickCheck.
            if(1 == msg.arg1){
                activity.uidCheck.setImageResource(R.drawable.valid);
                activity.uidCheck.setVisibility(View.VISIBLE);
            } else if(2 == msg.arg1){
                NetHelper.showToast(this.activity, "该用户名已经被人使用了,请换个试试");
                activity.uidCheck.setImageResource(R.drawable.invalid);
                activity.uidCheck.setVisibility(View.VISIBLE);
            }
            break;            
        default:
            break;
        }        
    }
}
