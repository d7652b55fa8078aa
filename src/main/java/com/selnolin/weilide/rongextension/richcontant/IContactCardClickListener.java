/*
 * Callback invoked with the clicked view and the RichContactMessage behind a contact card.
 */
package com.selnolin.weilide.rongextension.richcontant;

import android.view.View;

import com.selnolin.weilide.rongextension.messageandprovider.RichContactMessage;

public interface IContactCardClickListener {
    void onContactCardClick(View view, RichContactMessage richContactMessage);
}
