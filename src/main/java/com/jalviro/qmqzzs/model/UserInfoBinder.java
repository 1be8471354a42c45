/*
 * Binds a UserInfo onto whichever row views a caller supplies: name, avatar, signature, admin
 * badge, gender icon, server label, last-login text and tag images. Every constructor and
 * with-method stamps each supplied view with a uid under the R.id.img_user_info tag. bind then
 * writes to a view only while that tag still equals the uid of the user being bound, so a view
 * that a newer binder has re-tagged for another user is left untouched when a later bind call for
 * the old user arrives. The factories and constructors differ only in which views they accept.
 */
package com.jalviro.qmqzzs.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.utils.DensityUtils;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.enums.Gender;

public class UserInfoBinder {
    private TextView nameView;
    private TextView hiddenView;
    private ImageView avatarView;
    private ImageView genderView;
    private ImageView adminBadgeView;
    private LinearLayout tagsLayout;
    private TextView signatureView;
    private TextView infoView;
    private TextView serverView;

    /**
     * Avatar-only binder. No text view is involved, so no padding is set.
     */
    public UserInfoBinder(ImageView avatarView, long uid) {
        bindTag(avatarView, uid);
        this.avatarView = avatarView;
    }

    public UserInfoBinder(TextView nameView, ImageView avatarView, long uid) {
        bindTag(nameView, uid);
        bindTag(avatarView, uid);
        // Sets a 2 dp gap between the name and its compound drawable, which bind replaces with
        // padding_10_px when it draws the gender icon. nameView must be non-null here.
        nameView.setCompoundDrawablePadding(DensityUtils.dpToPx(nameView.getContext(), 2));
        this.nameView = nameView;
        this.avatarView = avatarView;
    }

    public UserInfoBinder(TextView nameView, ImageView avatarView, TextView serverView, long uid) {
        bindTag(nameView, uid);
        bindTag(avatarView, uid);
        bindTag(serverView, uid);
        nameView.setCompoundDrawablePadding(DensityUtils.dpToPx(nameView.getContext(), 2));
        this.nameView = nameView;
        this.avatarView = avatarView;
        this.serverView = serverView;
    }

    /**
     * genderView is tagged and stored, but bind only ever hides it.
     */
    public UserInfoBinder(TextView nameView, ImageView avatarView, TextView signatureView, ImageView adminBadgeView, ImageView genderView, long uid) {
        bindTag(nameView, uid);
        bindTag(avatarView, uid);
        bindTag(signatureView, uid);
        bindTag(adminBadgeView, uid);
        bindTag(genderView, uid);
        nameView.setCompoundDrawablePadding(DensityUtils.dpToPx(nameView.getContext(), 2));
        this.nameView = nameView;
        this.avatarView = avatarView;
        this.signatureView = signatureView;
        this.adminBadgeView = adminBadgeView;
        this.genderView = genderView;
    }

    public UserInfoBinder(TextView nameView, ImageView avatarView, TextView signatureView, ImageView adminBadgeView, ImageView genderView, TextView serverView, long uid) {
        bindTag(nameView, uid);
        bindTag(avatarView, uid);
        bindTag(signatureView, uid);
        bindTag(adminBadgeView, uid);
        bindTag(genderView, uid);
        bindTag(serverView, uid);
        nameView.setCompoundDrawablePadding(DensityUtils.dpToPx(nameView.getContext(), 2));
        this.nameView = nameView;
        this.avatarView = avatarView;
        this.signatureView = signatureView;
        this.adminBadgeView = adminBadgeView;
        this.genderView = genderView;
        this.serverView = serverView;
    }

    /**
     * Argument order differs from the other constructors: the server view comes before the avatar.
     */
    public UserInfoBinder(TextView nameView, TextView serverView, ImageView avatarView, ImageView adminBadgeView, long uid) {
        bindTag(nameView, uid);
        bindTag(avatarView, uid);
        bindTag(serverView, uid);
        bindTag(adminBadgeView, uid);
        nameView.setCompoundDrawablePadding(DensityUtils.dpToPx(nameView.getContext(), 2));
        this.nameView = nameView;
        this.avatarView = avatarView;
        this.serverView = serverView;
        this.adminBadgeView = adminBadgeView;
    }

    public static UserInfoBinder create(ImageView avatar, long uid) {
        return new UserInfoBinder(avatar, uid);
    }

    public static UserInfoBinder create(TextView nameView, ImageView avatarView, long uid) {
        return new UserInfoBinder(nameView, avatarView, uid);
    }

    public static UserInfoBinder create(TextView nameView, ImageView avatarView, TextView serverView, long uid) {
        return new UserInfoBinder(nameView, avatarView, serverView, uid);
    }

    public static UserInfoBinder create(TextView nameView, ImageView avatarView, TextView signatureView, ImageView adminBadgeView, ImageView genderView, long uid) {
        return new UserInfoBinder(nameView, avatarView, signatureView, adminBadgeView, genderView, uid);
    }

    public static UserInfoBinder create(TextView nameView, ImageView avatarView, TextView signatureView, ImageView adminBadgeView, ImageView genderView, TextView serverView, long uid) {
        return new UserInfoBinder(nameView, avatarView, signatureView, adminBadgeView, genderView, serverView, uid);
    }

    /**
     * Adds the tag-image layout, tagged with the same uid, through withTagsLayout.
     */
    public static UserInfoBinder create(TextView nameView, TextView serverView, ImageView avatarView, ImageView adminBadgeView, LinearLayout layImages, long uid) {
        return new UserInfoBinder(nameView, serverView, avatarView, adminBadgeView, uid).withTagsLayout(layImages, uid);
    }

    /**
     * 更新的是不是同一个用户的信息
     */
    private boolean isSameUser(View view, long uid) {
        // Both sides are turned into strings: a Long tag of 42 gives "42", which equals uid 42,
        // while an untagged view gives "null" and never matches.
        return ("" + view.getTag(R.id.img_user_info)).equals("" + uid);
    }

    private void bindTag(View view, long uid) {
        // Null views are skipped, so optional views can be passed as null.
        if (view != null) {
            view.setTag(R.id.img_user_info, uid);
        }
    }

    /**
     * Tags the layout with its own uid argument. bind updates the layout only if that uid equals
     * the bound user's uid.
     */
    public UserInfoBinder withTagsLayout(LinearLayout layout, long uid) {

        bindTag(layout, uid);
        this.tagsLayout = layout;
        return this;
    }

    public UserInfoBinder withInfoView(TextView view, long uid) {
        bindTag(view, uid);
        this.infoView = view;
        return this;
    }

    /**
     * One listener serves both views and always opens targetUserId, which need not match the uid
     * later passed to bind.
     */
    public void bindClickListeners(final Context context, final long targetUserId) {
        UserInfoClickListener clickListener = new UserInfoClickListener(this, context, targetUserId);
        if (nameView != null) {
            nameView.setOnClickListener(clickListener);
        }
        if (avatarView != null) {
            avatarView.setOnClickListener(clickListener);
        }
    }

    public void bind(final UserInfo userInfo) {
        // Shows the gender icon by default.
        bind(userInfo, true);
    }

    public void bind(final UserInfo userInfo, boolean bindSex) {
        // A null user leaves every view as it was.
        if (userInfo == null)
            return;
        long uid = userInfo.getUid();
        // The name text and gender icon are written only while the tag still matches this user's
        // uid.
        if (nameView != null && isSameUser(nameView, uid)) {
            nameView.setText(userInfo.getNickName());
            // 设置右侧性别图标
            if (bindSex) {
                // Any gender other than MAN, including an unknown one, gets the woman icon.
                int genderIconId = userInfo.getGender() == Gender.MAN ?
                        R.drawable.man : R.drawable.woman;
                Drawable drawable = nameView.getResources().getDrawable(genderIconId);
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // minimum size first; without them it would draw at zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                nameView.setCompoundDrawablePadding(nameView.getResources().getDimensionPixelSize(R.dimen.padding_10_px));
                nameView.setCompoundDrawables(null, null, drawable, null);
            }
        }
        if (hiddenView != null) {
            hiddenView.setVisibility(View.GONE);
        }
        // Loads the small variant of the head image URL into the avatar.
        if (avatarView != null && isSameUser(avatarView, uid)) {
            ImageLoadHelper.displayAvatar(userInfo.getHeadImage().getSmallUrl(), avatarView);
        }
        if (signatureView != null && isSameUser(signatureView, uid)) {
            //设置个性签名
            String signature = userInfo.getPersonSignature();
            signatureView.setText(signature);
            // An empty signature is still set as text, but the view is hidden.
            if (StringUtils.isEmpty(signature)) {
                signatureView.setVisibility(View.GONE);
            } else {
                signatureView.setVisibility(View.VISIBLE);
            }
        }
        if (adminBadgeView != null && isSameUser(adminBadgeView, uid)) {
            //设置管理员小图标
            if (uid > 0) {
                // Positive ids hide the badge; uid 0 or any negative id shows the tag_admin image,
                // e.g. uid -1 shows it.
                adminBadgeView.setVisibility(View.GONE);

            } else {
                adminBadgeView.setVisibility(View.VISIBLE);
                adminBadgeView.setImageResource(R.drawable.tag_admin);
            }
        }
        // Hidden whenever present, with no tag check.
        if (genderView != null) {
            //隐藏性别图标
            genderView.setVisibility(View.GONE);
        }
        if (serverView != null && isSameUser(serverView, uid)) {
            // Needs both the code and the name to be non-empty, and only the name is displayed.
            if (!StringUtils.isEmpty(userInfo.getServerCode()) && !StringUtils.isEmpty(userInfo.getServerName())) {
                serverView.setVisibility(View.VISIBLE);
                serverView.setText(userInfo.getServerName());
            } else {
                serverView.setVisibility(View.GONE);
            }
        }
        if (infoView != null && isSameUser(infoView, uid)) {
            infoView.setVisibility(View.VISIBLE);
            // Shows the relative last-login label computed when the UserInfo was parsed.
            infoView.setText(userInfo.getShowLastLoginTime());
        }

        if (tagsLayout != null && isSameUser(tagsLayout, uid)) {
            //设置用户印记
            if (uid <= 0) {
                tagsLayout.setVisibility(View.GONE);
            } else {
                tagsLayout.setVisibility(View.VISIBLE);
                UiHelper.bindImagesLayout(tagsLayout, userInfo);
            }
        }
    }
}
