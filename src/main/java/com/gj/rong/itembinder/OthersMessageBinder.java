/*
 * Binds chat list items to OthersMessageHolder views for a MultiType adapter. The action listener,
 * message list, item list and user info are set from outside, and the holder receives the current
 * values on every bind, so a setter call takes effect at the next bind.
 */
package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.AppResources;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public class OthersMessageBinder extends me.drakeet.multitype.ItemViewBinder<Object, OthersMessageHolder> {
    private OthersMessageHolder.MessageActionListener callback;
    private List<V2TIMMessage> messages;
    private List<Object> items;
    private IMUserInfo userInfo;

    public OthersMessageBinder(OthersMessageHolder.MessageActionListener callback) {
        this.callback = callback;
    }

    public void setMessages(List<V2TIMMessage> messages) {
        this.messages = messages;
    }

    public void setItems(List<Object> items) {
        this.items = items;
    }

    @NonNull
    @Override
    protected OthersMessageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the item view itself; every
        // holder created here shares the same callback instance.
        return new OthersMessageHolder(inflater.inflate(AppResources.Layout2.rong_item_message_others, parent, false), callback);
    }

    @Override
    protected void onBindViewHolder(@NonNull OthersMessageHolder holder, @NonNull Object item) {
        // The lists are passed on each bind, not at creation, so a reused holder sees the latest
        // ones; either may be null if its setter was never called.
        holder.setMessages(items);
        holder.bind2(item, this.userInfo, true, messages);
    }

    public void setUserInfo(IMUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
