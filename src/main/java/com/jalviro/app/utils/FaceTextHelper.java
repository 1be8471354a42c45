/*
 * Turns strings into SpannableStrings for a TextView. Face codes of the form {:word:} are looked
 * up in the app settings, and those that map to an image URL are covered by a DrawableSpan. Web
 * URLs are linkified, and chosen substrings get click spans whose clicks run a caller's Runnable.
 * A face image comes straight from the bitmap cache when present; otherwise a scaled loading
 * placeholder is set, and FaceImageLoadListener swaps the drawable and refreshes that same
 * TextView when the load ends. Most methods also change the TextView's movement method or
 * focusability, so the result belongs in the TextView passed in.
 */
package com.jalviro.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.widget.ClickMovementMethod;
import com.jalviro.qmqzzs.widget.span.DrawableSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析与链接解析的静态工具方法集合。
 */
public class FaceTextHelper {

    /**
     * 获取表情字符串的实际显示长度(每个已知表情码按一个字符计)
     *
     * @param content 表情码字符串
     * @return 实际显示长度
     */
    public static int getFaceTextLength(String content) {
        SpannableString spannableString = new SpannableString(content);
        String sContent = content;
        // Each match whose key has a non-empty URL in settings counts as one character, and
        // unknown codes keep their full length. Example: "hi{:smile:}" with {:smile:} configured
        // becomes "hia", length 3. String.replace shrinks every copy of a repeated code on its
        // first match.
        Pattern pattern = Pattern.compile("\\{:\\w+:\\}", Pattern.CASE_INSENSITIVE);
        try {
            Matcher matcher = pattern.matcher(spannableString);
            while (matcher.find()) {
                String key = matcher.group();
                String imageUrl = (String) AppState.getInstance().getSettings().get(key);
                if (!StringUtils.isEmpty(imageUrl)) {
                    sContent = sContent.replace(key, "a");
                }
            }
        } catch (Throwable e) {
            // On any error, the length after the replacements made so far is returned.
            LoggerFactory.getInstance().error("forum_app", "dealExpression face err", e);
        }
        return sContent.length();
    }

    /** 设置可点击 Span:串中指定的子串可点。 */
    public static SpannableString setClickableSpan(Context context, TextView textView, CharSequence cs,
            String string, Runnable clickRun) {
        textView.setMovementMethod(ClickMovementMethod.getInstance());
        SpannableString spanString = new SpannableString(cs);

        try {
            DefaultClickSpan span = new DefaultClickSpan(context.getResources().getColor(R.color.default_pressed_color), clickRun);
            // Only the first occurrence is spanned; if string is absent, indexOf gives -1, setSpan
            // throws, and the empty catch returns the text with no span.
            int start = cs.toString().indexOf(string);
            spanString.setSpan(span, start, start + string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }
        return spanString;
    }

    /** 设置两段可点击 Span。 */
    public static SpannableString setTwoClickableSpans(Context context, TextView textView, CharSequence cs,
            String string1, Runnable clickRun1, String string2, Runnable clickRun2) {
        textView.setMovementMethod(ClickMovementMethod.getInstance());
        SpannableString spanString = new SpannableString(cs);

        try {
            FirstClickSpan span1 = new FirstClickSpan(context.getResources().getColor(R.color.default_pressed_color), clickRun1);
            // Both spans share one try: a missing string1 leaves neither span set, while a missing
            // string2 keeps the first.
            int start = cs.toString().indexOf(string1);
            spanString.setSpan(span1, start, start + string1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SecondClickSpan span2 = new SecondClickSpan(context.getResources().getColor(R.color.default_pressed_color), clickRun2);
            start = cs.toString().indexOf(string2);
            spanString.setSpan(span2, start, start + string2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }
        return spanString;
    }

    /**
     * 构建 "昵称: 内容" 样式,附加 VIP/管理员标记、表情与链接。
     */
    public static SpannableString buildNicknameText(Context context, TextView textView, String nickName,
            Drawable vipDrawable, long role, CharSequence cs, Runnable fClickRun, Runnable sClickRun) {
        SpannableString spannableString;
        String text = nickName + ": ";

        // Four spaces follow "name: " when a VIP drawable or a non-positive role needs placeholder
        // characters for its image span.
        if (vipDrawable != null) {
            text = StringUtils.toHalfWidth(text + "    " + cs);
        } else {
            if (role <= 0) {
                text = StringUtils.toHalfWidth(text + "    " + cs);
            } else {
                text = StringUtils.toHalfWidth(text + cs);
            }
        }

        spannableString = new SpannableString(text);

        // pos marks the end of the nickname click span and grows by one per tag. Example: "Ann"
        // with a VIP drawable and role 0 puts VIP at index 5 and admin at 7, with the nickname
        // span covering 0..7. These offsets come from nickName.length(), so they hold only while
        // toHalfWidth keeps the length.
        int pos = nickName.length() + 2;
        if (vipDrawable != null) {
            DrawableSpan drawableSpan = new DrawableSpan(vipDrawable);
            spannableString.setSpan(drawableSpan, nickName.length() + 2, nickName.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pos++;
        }

        if (role <= 0) {
            Resources res = context.getResources();

            // A non-positive role adds the tag_admin image at its minimum size, one character
            // after pos.
            Drawable adminDrawable = res.getDrawable(R.drawable.tag_admin);
            adminDrawable.setBounds(0, 0, adminDrawable.getMinimumWidth(), adminDrawable.getMinimumHeight());
            DrawableSpan roleSpan = new DrawableSpan(adminDrawable);
            spannableString
                    .setSpan(roleSpan, pos + 1, pos + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            pos++;
        }

        NicknameClickSpan span1 = new NicknameClickSpan(context.getResources().getColor(R.color.nickname_color), fClickRun);
        spannableString.setSpan(span1, 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (sClickRun != null) {
            // The content span starts right after "name: ", so it also covers the placeholder
            // spaces and tag images.
            ContentClickSpan span2 = new ContentClickSpan(context.getResources().getColor(R.color.color_seven), sClickRun);
            spannableString.setSpan(span2, nickName.length() + 2, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        Pattern facePattern = Pattern.compile("\\{:\\w+:\\}", Pattern.CASE_INSENSITIVE);
        try {
            // Faces here skip the MediaSpans check and refresh the view by resetting its text.
            replaceFaceCodesWithImages(textView, spannableString, facePattern, 0, true);
        } catch (Throwable e) {
            LoggerFactory.getInstance().error("forum_app", "dealExpression face err", e);
        }

        textView.setMovementMethod(ClickMovementMethod.getInstance());
        // addLinks returns true only when it linked a web URL; focus is enabled for that case and
        // turned off otherwise.
        if (Linkify.addLinks(spannableString, Linkify.WEB_URLS)) {
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
        } else {
            textView.setFocusable(false);
            textView.setFocusableInTouchMode(false);
        }

        return spannableString;
    }

    /**
     * Faces plus links, with face images refreshed by resetting the text.
     */
    public static SpannableString applyFaces(TextView tv, CharSequence charSequence) {
        return applyFacesLinkify(tv, charSequence, true);
    }

    public static SpannableString applyFacesLinkify(TextView tv, CharSequence charSequence,
            boolean whetherSetLinkText) {
        return applyFacesOptional(tv, charSequence, whetherSetLinkText, true);
    }

    /**
     * With whetherSetLinkText false, no links are added and focus and movement method stay
     * unchanged; with true, they follow whether any URL was found.
     */
    public static SpannableString applyFacesOptional(TextView tv, CharSequence charSequence,
            boolean whetherSetLinkText, boolean refreshByText) {
        SpannableString spannableString = new SpannableString(charSequence);
        Pattern facePattern = Pattern.compile("\\{:\\w+:\\}", Pattern.CASE_INSENSITIVE);
        try {
            replaceFaceCodesWithImages(tv, spannableString, facePattern, 0, refreshByText);
        } catch (Throwable e) {
            LoggerFactory.getInstance().error("forum_app", "dealExpression face err", e);
        }

        if (whetherSetLinkText) {
            if (Linkify.addLinks(spannableString, Linkify.WEB_URLS)) {
                tv.setFocusable(true);
                tv.setFocusableInTouchMode(true);
                tv.setMovementMethod(ClickMovementMethod.getInstance());
            } else {
                tv.setFocusable(false);
                tv.setFocusableInTouchMode(false);
                tv.setMovementMethod(null);
            }
        }
        return spannableString;
    }

    /**
     * Same walk as replaceFaceCodesWithImages, but MediaSpans may claim a match first, and face
     * images always refresh by resetting text.
     */
    private static void replaceFaceCodes(TextView tv, SpannableString spannableString, Pattern facePattern,
            int faceEnd) throws Throwable {
        // Matches here may also be <jalviro_...> tags. MediaSpans.applyMediaSpan gets first chance
        // at each match, before the settings lookup.
        Matcher matcher = facePattern.matcher(spannableString);

        int begin, end;
        while (matcher.find()) {
            String key = matcher.group();
            begin = matcher.start();
            // faceEnd holds the end of the last handled match, unless that match reached the end
            // of the text; matches starting before it are passed over.
            if (begin < faceEnd) {
                continue;
            }
            end = begin + key.length();

            if (MediaSpans.applyMediaSpan(tv, spannableString, key, begin, end)) {
                if (end < spannableString.length()) {
                    faceEnd = end;
                }
                continue;
            }

            String imageUrl = (String) AppState.getInstance().getSettings().get(key);
            // Codes with no configured URL stay as literal text.
            if (!StringUtils.isEmpty(imageUrl)) {
                loadFaceImage(tv, imageUrl, spannableString, begin, end, true);
            }

            if (end < spannableString.length()) {
                faceEnd = end;
            }
        }
    }

    /**
     * Gives each face-code match that has a configured URL an image span through loadFaceImage.
     */
    private static void replaceFaceCodesWithImages(TextView tv, SpannableString spannableString,
            Pattern facePattern, int faceEnd, boolean refreshByText) throws Throwable {
        Matcher matcher = facePattern.matcher(spannableString);
        int begin;
        int end;
        while (matcher.find()) {
            String key = matcher.group();

            begin = matcher.start();
            if (begin < faceEnd) {
                continue;
            }

            String imageUrl = (String) AppState.getInstance().getSettings().get(key);
            end = begin + key.length();
            if (!StringUtils.isEmpty(imageUrl)) {
                loadFaceImage(tv, imageUrl, spannableString, begin, end, refreshByText);
            }

            if (end < spannableString.length()) {
                faceEnd = end;
            }
        }
    }

    private static void loadFaceImage(TextView tv, String imageUrl, SpannableString spannableString,
            int begin, int end, boolean refreshByText) {
        Context context = tv.getContext();

        // Sets 1 dp extra line spacing with multiplier 1; repeating this for each face sets the
        // same value and does not stack.
        int i = DensityUtils.dpToPx(context, 1);
        tv.setLineSpacing(i, 1);

        // On a cache miss, a loading placeholder goes in now and the listener replaces it later; a
        // usable cached bitmap is shown at once with no listener.
        Bitmap bm = ImageLoadHelper.getCachedBitmap(imageUrl);
        if (bm == null || bm.isRecycled()) {
            Resources resources = context.getResources();

            float ratio;

            float tvLineHeight = tv.getTextSize();
            // Placeholder height is the text size plus a quarter: 32 px gives 40, and a 20x20
            // image then scales by 2 to bounds (2, 2, 42, 42). The same height goes to the
            // listener for the failure image.
            float viewHeight = tvLineHeight + tvLineHeight / 4;

            Drawable loadingDrawable = resources.getDrawable(R.drawable.image_loading);
            float imageWidth = loadingDrawable.getIntrinsicWidth();
            float imageHeight = loadingDrawable.getIntrinsicHeight();
            loadingDrawable.setBounds(0, 0, (int) imageWidth, (int) imageHeight);
            if (viewHeight > 0) {
                ratio = viewHeight / imageHeight;
                if (ratio != 1f) {
                    loadingDrawable.setBounds(2, 2, (int) (ratio * imageWidth) + 2, (int) (ratio * imageHeight) + 2);
                }
            }

            DrawableSpan drawableSpan = new DrawableSpan(loadingDrawable);
            spannableString.setSpan(drawableSpan, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ImageLoadHelper.loadImage(imageUrl,
                    new FaceImageLoadListener(imageUrl, resources, viewHeight, drawableSpan,
                            context, refreshByText, tv));
        } else {
            Drawable drawable = BitmapUtils.toHighDensityDrawable(context, bm);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            DrawableSpan span = new DrawableSpan(drawable);
            spannableString.setSpan(span, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** 回复引用 span。 */
    public static SpannableString setReplyText(Context context, TextView textView, CharSequence cs,
            String replyString, Runnable clickRun) {
        // isShort marks the fallback, where the span runs from just after the R.string.reply text
        // to the first ": ".
        boolean isShort = false;
        textView.setMovementMethod(ClickMovementMethod.getInstance());
        SpannableString spanString = new SpannableString(cs);

        try {
            String content = cs.toString();
            int start;
            int end;
            // A non-empty replyString found in the text is spanned exactly; an empty or absent one
            // uses the fallback.
            if (!StringUtils.isEmpty(replyString)) {
                start = content.indexOf(replyString);
                if (start != -1) {
                    end = start + replyString.length();
                } else {
                    isShort = true;
                    start = content.indexOf(context.getString(R.string.reply));
                    end = content.indexOf(": ");
                }
            } else {
                isShort = true;
                start = content.indexOf(context.getString(R.string.reply));
                end = content.indexOf(": ");
            }
            // Both ends must be found and in order, or nothing is spanned. Fallback example: reply
            // text at 0 with length 2 and ": " at 7 spans 2..7.
            if (start != -1 && end != -1 && end > start) {
                ReplyNameSpan span = new ReplyNameSpan(context.getResources().getColor(R.color.nickname_color), clickRun);
                spanString.setSpan(span, isShort ? start + context.getString(R.string.reply).length() : start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
        }

        // Matches face codes or a <jalviro_...> tag. [\s\S]*? lets a tag cross newlines and stops at
        // the first whitespace followed by a closing jalviro_ part.
        Pattern facePattern = Pattern.compile("((\\{:\\w+:\\})|(<ctalk_\\w*([\\s\\S]*?)\\sctalk_\\w*>))", Pattern.CASE_INSENSITIVE);
        // Faces here go through replaceFaceCodes, so MediaSpans sees each match first.
        try {
            replaceFaceCodes(textView, spanString, facePattern, 0);
        } catch (Throwable e) {
            LoggerFactory.getInstance().error("forum_app", "dealExpression face err", e);
        }

        // Links are added without changing focus, unlike the nickname and optional variants.
        Linkify.addLinks(spanString, Linkify.WEB_URLS);
        return spanString;
    }

    public static SpannableString applyFacesFocusable(TextView tv, CharSequence charSequence) {
        // Focus and click handling are switched on every time, whether or not any link or span
        // results.
        tv.setFocusable(true);
        tv.setFocusableInTouchMode(true);
        tv.setMovementMethod(ClickMovementMethod.getInstance());

        SpannableString spannableString = new SpannableString(charSequence);
        Pattern facePattern = Pattern.compile("((\\{:\\w+:\\})|(<ctalk_\\w*([\\s\\S]*?)\\sctalk_\\w*>))", Pattern.CASE_INSENSITIVE);
        try {
            replaceFaceCodes(tv, spannableString, facePattern, 0);
        } catch (Throwable e) {
            LoggerFactory.getInstance().error("forum_app", "dealExpression face err", e);
        }

        Linkify.addLinks(spannableString, Linkify.WEB_URLS);
        return spannableString;
    }

}
