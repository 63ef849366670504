/*
 * Bottom sheet of four navigation rows: settings, a profile link, feedback mail and backup.
 * onCreateView inflates the layout once. onActivityCreated looks up each row through
 * findCachedView and makes the sheet their click listener. onClick turns the tapped row's id into
 * an Intent. The view cache is filled lazily and emptied in onDestroyView.
 */
package com.RenbeLix.Subliminal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.RenbeLix.Subliminal.util.SubliminalPrefs;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;

public final class NavigationSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Inflated only once, so later onCreateView calls return this same view instead of inflating
     * again.
     */
    private View rootView;
    /**
     * Set in onAttach; onClick uses it as the Intent context and to read the profile URL.
     */
    private Context mContext;
    /**
     * Maps a view id, boxed as an Integer, to the View found for it; findCachedView creates it
     * when first needed.
     */
    private HashMap viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_navigation, container, false);
        }

        return this.rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((TextView) this.findCachedView(ViewIds.textViewSettings)).setOnClickListener(this);
        ((TextView) this.findCachedView(ViewIds.textViewFacebook)).setOnClickListener(this);
        ((TextView) this.findCachedView(ViewIds.textViewFeedback)).setOnClickListener(this);
        ((TextView) this.findCachedView(ViewIds.textViewBackup)).setOnClickListener(this);
    }

    /**
     * Returns the cached view for id, or looks it up under getView() and caches it. When the
     * fragment has no view yet it returns null and caches nothing, so callers must wait until
     * onCreateView has returned.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) this.viewCache = new HashMap();

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) return null;

            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public void clearViewCache() {
        if (viewCache != null) viewCache.clear();
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Unknown ids return without starting anything; each known row leaves a ready Intent for
        // the single startActivity call below.
        switch (v.getId()) {
            case R.id.textViewSettings:
                intent = new Intent(this.mContext, SettingsActivity.class);
                break;
            case R.id.textViewFacebook:
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(SubliminalPrefs.instance.getFacebookUrl(mContext)));
                break;
            case R.id.textViewFeedback:
                Uri mailUri = Uri.fromParts("mailto", "feedback@mail.example", null);
                Intent mailIntent = new Intent("android.intent.action.SENDTO", mailUri);
                mailIntent.putExtra("android.intent.extra.SUBJECT", "Subliminal Feedback");
                // The mailto scheme limits SENDTO to mail handlers, and the chooser lets the user
                // pick one of them.
                intent = Intent.createChooser(mailIntent, "email");
                break;
            case R.id.textViewBackup:
                intent = new Intent(this.mContext, BackupActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }
}
