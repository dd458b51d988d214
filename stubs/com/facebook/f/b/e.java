package com.facebook.f.b;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's link content: a title, a description, an image and a link, built
 * by a_2.
 */
public class e {

    public final String title;
    public final String description;
    public final Uri image;
    public final Uri link;

    private e(a_2 builder) {
        title = builder.title;
        description = builder.description;
        image = builder.image;
        link = builder.link;
    }

    public static class a_2 {
        private String title;
        private String description;
        private Uri image;
        private Uri link;

        public a_2 b(String title) {
            this.title = title;
            return this;
        }

        public a_2 a(String description) {
            this.description = description;
            return this;
        }

        public a_2 b(Uri image) {
            this.image = image;
            return this;
        }

        public a_2 a(Uri link) {
            this.link = link;
            return this;
        }

        public e b() {
            return new e(this);
        }
    }
}
