/*
 * Keeps each piece of data the page hands over in a field and redraws from all the fields in bind.
 * bind does nothing until onCreateView has found the views, and onCreateView then calls bind
 * itself, so data set before or after the view exists, in any order, ends up shown. Every setter
 * redraws all four views, not only its own.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bc.voicceapp.R;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile tab of another user's page: introduction, tags, gifts received and family. What the
 * page hands over before the view exists is shown once it does.
 */
public class OthersProfileFragment extends Fragment {
    private TextView signature;
    private TextView profiles;
    private TextView gifts;
    private TextView family;
    private OtherUserBean user;
    /**
     * Starts empty rather than null because bind joins it and checks it for emptiness.
     * setProfileData must not pass a null list, or bind throws a NullPointerException.
     */
    private List<String> profileData = new ArrayList<>();
    private String extraProfile;
    /**
     * bind also reads this list's size, so setGifts must not pass null.
     */
    private List<MyGiftModel> giftList = new ArrayList<>();
    private FamilyCreateResponse familyInfo;

    public static OthersProfileFragment newInstance() {
        return new OthersProfileFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_others_profile, container, false);
        signature = view.findViewById(R.id.tvSignature);
        profiles = view.findViewById(R.id.tvProfiles);
        gifts = view.findViewById(R.id.tvGifts);
        family = view.findViewById(R.id.tvFamily);
        bind();
        return view;
    }

    public void setUserInfo(OtherUserBean user) {
        this.user = user;
        bind();
    }

    public void setProfileData(List<String> profiles, String extraProfile) {
        this.profileData = profiles;
        this.extraProfile = extraProfile;
        bind();
    }

    public void setGifts(List<MyGiftModel> gifts) {
        this.giftList = gifts;
        bind();
    }

    public void setFamilyInfo(FamilyCreateResponse family) {
        this.familyInfo = family;
        bind();
    }

    /** The page's header moved; nothing here follows it. */
    public void onAppBarScrolled() {
    }

    private void bind() {
        if (signature == null) return;
        // A non-empty extraProfile wins over the user's signature; if neither is set, the
        // no_signature text is shown. For example, extraProfile null and signature Hi shows Hi.
        String intro = !TextUtils.isEmpty(extraProfile) ? extraProfile : user == null ? null : user.signature;
        signature.setText(TextUtils.isEmpty(intro) ? getString(R.string.no_signature) : intro);
        // Tags are separated by two spaces, so Tall and Cook become "Tall  Cook". An empty list
        // hides the line.
        profiles.setText(TextUtils.join("  ", profileData));
        profiles.setVisibility(profileData.isEmpty() ? View.GONE : View.VISIBLE);
        gifts.setText(getString(R.string.gifts_received, giftList.size()));
        family.setVisibility(familyInfo == null ? View.GONE : View.VISIBLE);
        // The name is set only when a family exists; otherwise the view is only hidden.
        if (familyInfo != null) family.setText(familyInfo.name);
    }
}
