// Stand-in for Google's app indexing Action, a Google service that can't be had here: a value
// made of type, title, web URL and app deep link.
package com.google.android.gms.appindexing;

import android.net.Uri;

import java.util.Objects;

public final class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    public final String type;
    public final String title;
    public final Uri webUrl;
    public final Uri appUri;

    private Action(String type, String title, Uri webUrl, Uri appUri) {
        this.type = type;
        this.title = title;
        this.webUrl = webUrl;
        this.appUri = appUri;
    }

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        return new Action(type, title, webUrl, appUri);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Action)) {
            return false;
        }
        Action other = (Action) o;
        return type.equals(other.type) && title.equals(other.title) && webUrl.equals(other.webUrl) && appUri.equals(other.appUri);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, title, webUrl, appUri);
    }
}
