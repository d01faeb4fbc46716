/*
 * Lists class books and lets the book's creator ask for its deletion. getView shows the delete
 * button and the mine badge only when the book's createPerson equals the stored userId. Tapping
 * delete opens a confirmation dialog, which reports the choice to the owner through the Handler
 * passed in; the adapter does not change the list itself. A message with what=1 carries the row
 * position as obj, and what=2 means cancel.
 */
package com.pelberio.zypg.teacher.adapters;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.bean.BookList;
import com.pelberio.zypg.teacher.utils.OtherUtil;

import java.util.ArrayList;

public class ClassBookAdapter extends BaseAdapter {
    Context context;
    ArrayList<BookList> list;
    /**
     * Receives the dialog's result. The adapter never removes items, so the handler's owner has to
     * update the list and refresh.
     */
    Handler handler;
    /**
     * Compared with each book's createPerson to decide whether the row belongs to the current
     * user.
     */
    String userId;
    ListView mLvClassBook;


    public ClassBookAdapter(Context context, ArrayList<BookList> list, String shared_userId,  Handler delhandler) {
        this.context = context;
        this.list = list;
       this.handler = delhandler;
        this.userId = shared_userId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView ivClassBook;
        ImageButton ibDelete;
        TextView tvClassBookname;
        ImageView ivMine;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_classbook, null);
            holder.ivClassBook = (ImageView) convertView.findViewById(R.id.iv_classbook);
            holder.ibDelete = (ImageButton) convertView.findViewById(R.id.ib_delete);
            holder.tvClassBookname = (TextView) convertView.findViewById(R.id.tv_classbookname);
            holder.ivMine = (ImageView) convertView.findViewById(R.id.iv_mine);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BookList cbookbean = list.get(position);

        // getCourseName() must not return null, or trim() throws before the vacancy check
        // below.
        String coursename = cbookbean.getCourseName().trim();
        String createPerson = cbookbean.getCreatePerson();
        // Rows with no creator, or with another creator, hide both controls. Both branches set
        // visibility explicitly because a recycled row keeps whatever the previous item set.
        if (OtherUtil.isVacancy(createPerson) || !createPerson.equals(userId)) {
            holder.ibDelete.setVisibility(View.GONE);
            holder.ivMine.setVisibility(View.GONE);
        } else {
            holder.ibDelete.setVisibility(View.VISIBLE);
            holder.ivMine.setVisibility(View.VISIBLE);
        }

        // A vacant name is written as an empty string so that a recycled row does not keep the
        // previous book's title.
        if (!OtherUtil.isVacancy(coursename)) {
            holder.tvClassBookname.setText(coursename);
        } else {
            holder.tvClassBookname.setText("");
        }

        // The listener is replaced on every bind, so a recycled row reports its current position
        // and not the one it was first created for.
        holder.ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(position);
            }
        });
        return convertView;
    }

    /**
     * 删除item
     *
     * @param position
     */
    private void deleteItem(int position) {
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_delbook);
        LinearLayout deleteLayout = (LinearLayout) d.findViewById(R.id.ll_delete);
        LinearLayout cancelLayout = (LinearLayout) d.findViewById(R.id.ll_cancel);
        final int position1 = position;

        Window window = d.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Zero decor padding and centred gravity, together with lp.x and lp.y of 0, place the
        // dialog in the centre with no offset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.drawable.bg_transfer);

        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // what=1 means confirm. obj is the boxed row index, for example Integer 3 for the
                // fourth row, so the handler must cast obj to Integer.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = position1;
                handler.sendMessage(msg);
                d.dismiss();
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // what=2 carries no obj and signals an explicit cancel.
                Message msg = Message.obtain();
                msg.what = 2;
                handler.sendMessage(msg);
                d.dismiss();
            }
        });

        // Back or a touch outside also dismisses the dialog but sends no message, so the handler
        // receives neither 1 nor 2 in that case.
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        d.show();


    }


}
