/*
 * Binds chat-room messages to a ListView using two row layouts, one for messages this client sent
 * and one for messages from others, picked by message direction. Each layout is inflated once per
 * recycled view and sized from the screen width, with separate divisors for tablets and phones.
 * Its views are kept in a holder stored in the view's tag. Binding shows either the text of a
 * private-chat custom attachment or the message content, plus a formatted time and, for others,
 * the sender's nickname. notifyData swaps the whole list and triggers a redraw, and isOverFlowed
 * is a standalone check of whether a TextView's text is wider than its content area.
 */
package com.kk.kktalkee.edu.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.DateUtils;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreenS;
import com.kk.kktalkee.edu.bean.CustomAttachment;
import com.kk.kktalkee.edu.bean.PrivateMsgAttachment;
import com.kk.kktalkee.edu.login.view.IMCustomListView;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.List;

public class IMMessageAdapter extends BaseAdapter {
    /**
     * This list must not be null, because getCount, getItem and getItemViewType use it without a
     * check. notifyData replaces it wholesale.
     */
    private List<ChatRoomMessage> mMsgList;
    private Context mContext;
    /**
     * These are the view type ids returned by getItemViewType. They must stay within 0 to
     * getViewTypeCount() - 1, which is why the values are 0 and 1.
     */
    public static int MY_MSG = 1;
    public static int OTHERS_MSG = 0;
    public IMMessageAdapter(Context context, List<ChatRoomMessage> list) {
        mContext = context;
        mMsgList = list;
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Having two types lets the ListView recycle each row only into a row of the same layout. That
     * is why the tag casts in getView always find the matching holder class.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        //判断是自己发的消息还是别人发的消息
        if (mMsgList.get(position).getDirect() == MsgDirectionEnum.Out) {//自己发出的消息
            // Only outgoing messages use the own-message layout. Every other direction falls
            // through to OTHERS_MSG.
            return MY_MSG;
        }
        return OTHERS_MSG;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each branch inflates and styles its layout only when convertView is null. A recycled
        // view already carries its holder and sizes, so they are not recomputed.
        int type = getItemViewType(position);
        if (type == MY_MSG) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.im_my_view, null);
                LinearLayout root = (LinearLayout) convertView.findViewById(R.id.root);
                // Own-message rows always use the CustomScreenS adaptation, on tablets too. Only
                // the sizes below differ by device.
                CustomScreenS.screenAdaptation((Activity) mContext, R.id.root, root);
                holder.myContent = (TextView) convertView.findViewById(R.id.my_content);
                holder.myName = (TextView) convertView.findViewById(R.id.my_name);
                holder.myTime = (TextView) convertView.findViewById(R.id.my_time);
                // Every size is the screen width times a design value, divided by 1920 on tablets
                // or by 1280 otherwise, using integer division. On a 1280-pixel-wide phone the
                // name text is 1280 * 24 / 1280 = 24 px and the content text is 20 px. On a
                // 2560-wide tablet the name text is 2560 * 24 / 1920 = 32 px.
                if (PadUtils.isTablet(mContext)) {
                    holder.myName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 24 / 1920);
                    holder.myContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 20 / 1920);
                    holder.myTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 24 / 1920);

                    // Content padding is horizontal only, so top and bottom stay 0.
                    int topAndBottomPadding = 0;
                    RadiusUtils.setRadius(holder.myName, Color.parseColor("#ff0090"), ScreenUtils.getScreenWidth(mContext) * 20 / 1920);

                    holder.myName.setPadding(ScreenUtils.getScreenWidth(mContext) * 20 / 1920, ScreenUtils.getScreenWidth(mContext) * 5 / 1920, ScreenUtils.getScreenWidth(mContext) * 20 / 1920, ScreenUtils.getScreenWidth(mContext) * 5 / 1920);

                    //myName的rightMargin
                    RelativeLayout.LayoutParams myNameParams = (RelativeLayout.LayoutParams) (holder.myName.getLayoutParams());
                    // The layout params object from the inflated XML is changed in place. The cast
                    // assumes myName's parent is a RelativeLayout, and the same holds for
                    // myContent below.
                    myNameParams.rightMargin = ScreenUtils.getScreenWidth(mContext) * 30 / 1920;
                    myNameParams.topMargin = ScreenUtils.getScreenWidth(mContext) * 10 / 1920;

                    //myContent的padding
                    holder.myContent.setPadding(ScreenUtils.getScreenWidth(mContext) * 30 / 1920, topAndBottomPadding, ScreenUtils.getScreenWidth(mContext) * 30 / 1920, topAndBottomPadding);

                    //myContent的topMargin
                    RelativeLayout.LayoutParams myContentParams = (RelativeLayout.LayoutParams) (holder.myContent.getLayoutParams());
                    myContentParams.topMargin = ScreenUtils.getScreenWidth(mContext) * 5 / 1920;
                } else {
                    //myName的文字大小设置
                    holder.myName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 24 / 1280);
                    holder.myContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 20 / 1280);
                    holder.myTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 24 / 1280);

                    int topAndBottomPadding = 0;
                    RadiusUtils.setRadius(holder.myName, Color.parseColor("#ff0090"), ScreenUtils.getScreenWidth(mContext) * 20 / 1280);

                    holder.myName.setPadding(ScreenUtils.getScreenWidth(mContext) * 20 / 1280, ScreenUtils.getScreenWidth(mContext) * 5 / 1280, ScreenUtils.getScreenWidth(mContext) * 20 / 1280, ScreenUtils.getScreenWidth(mContext) * 5 / 1280);

                    //myName的rightMargin
                    RelativeLayout.LayoutParams myNameParams = (RelativeLayout.LayoutParams) (holder.myName.getLayoutParams());
                    myNameParams.rightMargin = ScreenUtils.getScreenWidth(mContext) * 30 / 1280;
                    myNameParams.topMargin = ScreenUtils.getScreenWidth(mContext) * 10 / 1280;

                    //myContent的padding
                    holder.myContent.setPadding(ScreenUtils.getScreenWidth(mContext) * 30 / 1280, topAndBottomPadding, ScreenUtils.getScreenWidth(mContext) * 30 / 1280, topAndBottomPadding);

                    //myContent的topMargin
                    RelativeLayout.LayoutParams myContentParams = (RelativeLayout.LayoutParams) (holder.myContent.getLayoutParams());
                    myContentParams.topMargin = ScreenUtils.getScreenWidth(mContext) * 5 / 1280;
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (convertView != null) {
                // Own messages always show this fixed label rather than a nickname.
                String strName = ":我";
                holder.myName.setText(strName);
                // 100：自定义消息
                if (mMsgList.get(position).getMsgType() == MsgTypeEnum.custom) {
                    CustomAttachment attachment = (CustomAttachment) mMsgList.get(position).getAttachment();
                    if (attachment != null && attachment.getType().equals("privateChat")) {
                        PrivateMsgAttachment attachment1 = (PrivateMsgAttachment) mMsgList.get(position).getAttachment();
                        holder.myContent.setText(attachment1.getTxt());

                    } else {
                        holder.myContent.setText(mMsgList.get(position).getContent());
                    }
                } else {
                    holder.myContent.setText(mMsgList.get(position).getContent());
                }

                // The SDK message time is formatted by DateUtils.getCourseStartTime, the same call
                // used for others' rows.
                holder.myTime.setText(DateUtils.getCourseStartTime(mMsgList.get(position).getTime()));
            }
        } else {
            OthersViewHolder othersViewHolder;
            // Others' rows size the same three elements with the same scaled values as own rows.
            // They differ in setting a left margin on the name instead of a right one and in using
            // another name background color.
            if (convertView == null) {
                othersViewHolder = new OthersViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.im_others_view, null);
                othersViewHolder.othersName = (TextView) convertView.findViewById(R.id.others_name);
                othersViewHolder.othersContent = (TextView) convertView.findViewById(R.id.others_content);
                othersViewHolder.otherTime = (TextView) convertView.findViewById(R.id.others_time);
                LinearLayout root = (LinearLayout) convertView.findViewById(R.id.root);
                if (PadUtils.isTablet(mContext)) {
                    RadiusUtils.setRadius(othersViewHolder.othersName, Color.parseColor("#7cc643"), ScreenUtils.getScreenWidth(mContext) * 20 / 1920);

                    othersViewHolder.othersName.setPadding(ScreenUtils.getScreenWidth(mContext) * 20 / 1920, ScreenUtils.getScreenWidth(mContext) * 5 / 1920, ScreenUtils.getScreenWidth(mContext) * 20 / 1920, ScreenUtils.getScreenWidth(mContext) * 5 / 1920);

                    othersViewHolder.othersName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 24 / 1920);
                    othersViewHolder.othersContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 20 / 1920);
                    othersViewHolder.otherTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 24 / 1920);

                    int topAndBottomPadding = 0;
                    //othersName的leftMargin
                    RelativeLayout.LayoutParams othersNameParams = (RelativeLayout.LayoutParams) (othersViewHolder.othersName.getLayoutParams());
                    othersNameParams.leftMargin = ScreenUtils.getScreenWidth(mContext) * 30 / 1920;
                    othersNameParams.topMargin = ScreenUtils.getScreenWidth(mContext) * 10 / 1920;

                    //othersContent的padding
                    othersViewHolder.othersContent.setPadding(ScreenUtils.getScreenWidth(mContext) * 30 / 1920, topAndBottomPadding, ScreenUtils.getScreenWidth(mContext) * 30 / 1920, topAndBottomPadding);

                    //othersContent的topMargin
                    RelativeLayout.LayoutParams othersContentParams = (RelativeLayout.LayoutParams) (othersViewHolder.othersContent.getLayoutParams());
                    othersContentParams.topMargin = ScreenUtils.getScreenWidth(mContext) * 5 / 1920;
                } else {
                    RadiusUtils.setRadius(othersViewHolder.othersName, Color.parseColor("#7cc643"), ScreenUtils.getScreenWidth(mContext) * 20 / 1280);

                    othersViewHolder.othersName.setPadding(ScreenUtils.getScreenWidth(mContext) * 20 / 1280, ScreenUtils.getScreenWidth(mContext) * 5 / 1280, ScreenUtils.getScreenWidth(mContext) * 20 / 1280, ScreenUtils.getScreenWidth(mContext) * 5 / 1280);

                    othersViewHolder.othersName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 24 / 1280);
                    othersViewHolder.othersContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 20 / 1280);
                    othersViewHolder.otherTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 24 / 1280);

                    int topAndBottomPadding = 0;

                    //othersName的leftMargin
                    RelativeLayout.LayoutParams othersNameParams = (RelativeLayout.LayoutParams) (othersViewHolder.othersName.getLayoutParams());
                    othersNameParams.leftMargin = ScreenUtils.getScreenWidth(mContext) * 30 / 1280;
                    othersNameParams.topMargin = ScreenUtils.getScreenWidth(mContext) * 10 / 1280;

                    //othersContent的padding
                    othersViewHolder.othersContent.setPadding(ScreenUtils.getScreenWidth(mContext) * 30 / 1280, topAndBottomPadding, ScreenUtils.getScreenWidth(mContext) * 30 / 1280, topAndBottomPadding);

                    //othersContent的topMargin
                    RelativeLayout.LayoutParams othersContentParams = (RelativeLayout.LayoutParams) (othersViewHolder.othersContent.getLayoutParams());
                    othersContentParams.topMargin = ScreenUtils.getScreenWidth(mContext) * 5 / 1280;
                }
                convertView.setTag(othersViewHolder);
            } else {
                othersViewHolder = (OthersViewHolder) convertView.getTag();
            }
            // While an IMCustomListView reports that it is measuring, the row is returned right
            // after inflation or recycling, without binding any text. Measurement therefore sees
            // whatever text the view already holds. Own-message rows have no such early return.
            if (parent instanceof IMCustomListView) {
                if (((IMCustomListView) parent).isOnMeasure()) {
                    return convertView;
                }
            }
            if (convertView != null) {

                // 100：自定义消息
                if (mMsgList.get(position).getMsgType() == MsgTypeEnum.custom) {
                    CustomAttachment attachment = (CustomAttachment) mMsgList.get(position).getAttachment();
                    if (attachment != null && attachment.getType().equals("privateChat")) {
                        PrivateMsgAttachment attachment1 = (PrivateMsgAttachment) mMsgList.get(position).getAttachment();
                        othersViewHolder.othersContent.setText(attachment1.getTxt());
                    } else {
                        othersViewHolder.othersContent.setText(mMsgList.get(position).getContent());
                    }
                } else {
                    othersViewHolder.othersContent.setText(mMsgList.get(position).getContent());
                }

                // Others' rows show the sender nickname taken from the chat room extension instead
                // of a fixed label.
                othersViewHolder.othersName.setText(mMsgList.get(position).getChatRoomMessageExtension().getSenderNick());

                othersViewHolder.otherTime.setText(DateUtils.getCourseStartTime(mMsgList.get(position).getTime()));

            }

        }

        return convertView;
    }

    /**
     * This replaces the list reference rather than copying into it. It then asks the ListView to
     * requery the count and rows.
     */
    public void notifyData(List<ChatRoomMessage> list) {
        mMsgList = list;
        notifyDataSetChanged();
    }

    /**
     * Compares the single-line pixel width of the whole text with the TextView's width minus its
     * left and right padding. For a 300 px view with 20 px padding on each side the limit is 260,
     * so text measuring 275 px returns true. Before layout getWidth() is 0, so the limit is zero
     * or negative and any text wider than that counts as overflowing.
     */
    public static boolean isOverFlowed(TextView message) {
        int preferWidth = message.getWidth() - message.getPaddingLeft() - message.getPaddingRight();
        String msg = message.getText().toString();
        TextPaint paint = message.getPaint();
        float width = paint.measureText(msg);
        return width > preferWidth;
    }

    /**
     * Holder for own-message rows, stored in the tag of views inflated from im_my_view.
     */
    private class ViewHolder {
        TextView myName;
        TextView myContent;
        TextView myTime;
    }

    /**
     * Holder for others' rows from im_others_view. Because it is a separate class, the tag cast
     * also identifies which layout a recycled view came from.
     */
    private class OthersViewHolder {
        TextView othersName;
        TextView othersContent;
        TextView otherTime;
    }
}
