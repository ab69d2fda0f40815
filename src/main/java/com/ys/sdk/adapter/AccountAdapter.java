/*
 * Backs the saved-account drop-down. Selecting a row moves that account to the front of the list.
 * Deleting a row removes the account from the local account table and from the list. After either
 * action, the first entry's name and password are copied into the login form's inputs. The list
 * passed to the constructor is changed in place, so the caller sees the swaps and removals.
 */
package com.ys.sdk.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys.sdk.listener.LoginListener;
import com.ys.sdk.param.AccountInfo;
import com.ys.sdk.ui.fragment.LoginFragment;
import com.ys.sdk.util.AccountDb;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;

import java.util.Collections;
import java.util.List;

/**
 * 适配器,显示账号列表
 */
public class AccountAdapter extends BaseAdapter {

    /**
     * Shared with the caller and changed by delete and onSelectAccount. A null list is treated as
     * empty.
     */
    public List<AccountInfo> items;

    public Context context;
    public AccountSelectListener listener;
    public AccountAdapter(Context context, List<AccountInfo> items, AccountSelectListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Always reads position 0. After a selection that is the chosen account; after a delete it is
     * whatever is now first. With an empty list both inputs are cleared.
     */
    public final void updateSelection(boolean isHide){
        String name = "";
        String password;
        AccountInfo item = getItem(0);
        if(item != null){
            name = item.userName;
            password = item.password;
        } else {
            password = "";
        }
        if(listener != null){
            // The listener must really be a LoginListener. AccountSelectListener declares no
            // methods, so this cast is the only way it is used.
            LoginListener loginListener = (LoginListener)listener;
            LoginFragment loginFragment = loginListener.loginFragment;
            loginFragment.nameInput.setText(name);
            loginFragment.pwdInput.setText(password);
            if(isHide){
                loginListener.loginFragment.accountPopup.dismiss();
            }
        }
    }

    /**
     * Shared bounds check for getItem, delete and onSelectAccount. It returns false for a null
     * list.
     */
    public final boolean isValidPosition(int position) {
        return items != null && position >= 0 && position < items.size();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public AccountInfo getItem(int position) {
        return isValidPosition(position) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        try {
            AccountViewHolder holder;
            if (v != null) {
                // Reuses the holder that an earlier call stored as the view's tag.
                holder = (AccountViewHolder) v.getTag();
            } else {
                holder = new AccountViewHolder();
                v = ViewUtils.inflateLayout(context, "ys_account_item", parent);
                if (v != null) {
                    holder.nameView = (TextView) ViewUtils.findViewByName(context, v, "ys_tv_name_account_item");
                    holder.deleteView = (ImageView) ViewUtils.findViewByName(context, v, "ys_img_delete_account_item");
                    v.setTag(holder);
                }
            }
            AccountInfo item = getItem(position);
            if (item != null) {
                final String name = item.userName;
                holder.nameView.setText(name);
                // Listeners are rebuilt on every bind. After notifyDataSetChanged, each row
                // therefore captures its current position and name.
                holder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(position,name);
                        // The popup is dismissed only when the last account has been deleted.
                        updateSelection(getCount() == 0);
                    }
                });
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSelectAccount(position);
                        updateSelection(true);
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return v;
    }

    public interface AccountSelectListener {

    }

    public static class AccountViewHolder {
        public TextView nameView;
        public ImageView deleteView;
    }


    /**
     * Deletes by user_name, so every stored row with that name goes. The list entry is then
     * removed by position. A database error is only logged, and the list entry is still removed.
     */
    private void delete(int position,String userName) {
        LogUtil.logger.info("delete=====" + position);
        AccountDb accountDb = AccountDb.getInstance(context);
        // 从本地数据库删除该账号
        try (SQLiteDatabase db = accountDb.db.getWritableDatabase()) {
            db.delete("ys_account_info", "user_name =?", new String[]{userName});
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        if(isValidPosition(position)){
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    private void onSelectAccount(int position) {
        LogUtil.logger.info("onSelectAccount=====" + position);
        // Example: [A, B, C] with position 2 selected becomes [C, B, A]. The chosen account moves
        // to the front and the old first entry takes its slot.
        if (isValidPosition(position)) {
            // 将选中的数据项交换到第一位
            Collections.swap(items, position, 0);
            // 通知适配器数据发生了变化
            notifyDataSetChanged();
        }
    }
}
