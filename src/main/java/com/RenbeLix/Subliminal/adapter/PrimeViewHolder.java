/*
 * Holds the four child views of one list row, so an adapter can bind the message text, the count
 * text and the delete and seen images without looking them up again. The constructor finds each
 * view by id once. If the item layout lacks one, a Kotlin null-check exception is thrown at that
 * point. The getters only return the stored references.
 */
package com.RenbeLix.Subliminal.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.RenbeLix.Subliminal.R;
import com.megabit.core.subliminal.model.TextPrime;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class PrimeViewHolder extends RecyclerView.ViewHolder {


    private ImageView deleteImage;
    private TextView countText;
    private ImageView seenImage;
    private TextView messageText;

    public ImageView getDeleteImage() {
        return this.deleteImage;
    }

    public TextView getCountText() {
        return this.countText;
    }

    public ImageView getSeenImage() {
        return this.seenImage;
    }

    public TextView getMessageText() {
        return this.messageText;
    }
    public PrimeViewHolder(View itemView, ArrayList<TextPrime> primes) {
        super(itemView);


        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        // The primes list is checked for null here but is not kept; only the views are stored.
        Intrinsics.checkParameterIsNotNull(primes, "primes");


        View view = itemView.findViewById(R.id.textViewMessage);
        // Each lookup is null-checked before the cast. A layout missing textViewMessage,
        // imageViewDelete, imageViewSeen or textViewCount throws during construction rather than
        // later during binding.
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.textViewMessage)");
        this.messageText = (TextView)view;


        view = itemView.findViewById(R.id.imageViewDelete);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.imageViewDelete)");
        this.deleteImage = (ImageView)view;
        view = itemView.findViewById(R.id.imageViewSeen);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.imageViewSeen)");
        this.seenImage = (ImageView)view;
        view = itemView.findViewById(R.id.textViewCount);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.textViewCount)");
        this.countText = (TextView)view;
    }
}
