/*
 * Each Builder call lands on MaterialDialog.Builder, and show returns that MaterialDialog, whereas
 * the real library's show returns a MaterialStyledDialog.
 */
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Stand-in for MaterialStyledDialog, which no registry here serves. It holds only the Builder calls
 * that NecoSubjects makes and hands each on to material-dialogs' MaterialDialog.Builder, so the
 * dialog shows its title, icon, description and positive button, and the callback runs.
 */
public class MaterialStyledDialog {

    public static class Builder {

        private final MaterialDialog.Builder builder;

        public Builder(Context context) {
            builder = new MaterialDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            builder.title(title);
            return this;
        }

        public Builder setIcon(int iconRes) {
            builder.iconRes(iconRes);
            return this;
        }

        public Builder setDescription(CharSequence description) {
            builder.content(description);
            return this;
        }

        public Builder setPositiveText(CharSequence positiveText) {
            builder.positiveText(positiveText);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            builder.onPositive(callback);
            return this;
        }

        public MaterialDialog show() {
            return builder.show();
        }
    }
}
