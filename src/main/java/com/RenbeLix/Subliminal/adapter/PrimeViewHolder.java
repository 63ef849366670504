package com.RenbeLix.Subliminal.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.RenbeLix.Subliminal.R;
import com.megabit.core.subliminal.model.TextPrime;

import g.x.d.h_2;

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
    /**
     * The holder does not keep primes; it keeps only the four child views of itemView.
     */
    public PrimeViewHolder(View itemView, ArrayList<TextPrime> primes) {
        super(itemView);


        h_2.b(itemView, "itemView");
        h_2.b(primes, "primes");


        // The item layout must contain all four ids with these widget types. A view of another
        // type makes its cast throw ClassCastException.
        View view = itemView.findViewById(R.id.textViewMessage);
        h_2.a(view, "itemView.findViewById(R.id.textViewMessage)");
        this.messageText = (TextView)view;


        view = itemView.findViewById(R.id.imageViewDelete);
        h_2.a(view, "itemView.findViewById(R.id.imageViewDelete)");
        this.deleteImage = (ImageView)view;
        view = itemView.findViewById(R.id.imageViewSeen);
        h_2.a(view, "itemView.findViewById(R.id.imageViewSeen)");
        this.seenImage = (ImageView)view;
        view = itemView.findViewById(R.id.textViewCount);
        h_2.a(view, "itemView.findViewById(R.id.textViewCount)");
        this.countText = (TextView)view;
    }
}
