/*
 * Adds live-room hooks to the document holder. Subclasses must handle a successful room join,
 * while the hand-raise, reconnect and click handlers do nothing by default; curDocId starts at 0.
 */
package com.gensee.ui.holder.doc;

import android.view.View;

public abstract class AbstractLiveDocHolder extends AbstractDocHolder {

    protected int curDocId = 0;

    public AbstractLiveDocHolder(View rootView, Object extra) {
        super(rootView, extra);
    }

    public abstract void onRoomJoinSuccess();

    public void updateHand(String viewerId, boolean handUp) {

    }

    public void setImageHandVisible(boolean visible) {

    }

    public void onRoomReconnect() {
    }

    @Override
    public void onClick(View v) {
    }
}
