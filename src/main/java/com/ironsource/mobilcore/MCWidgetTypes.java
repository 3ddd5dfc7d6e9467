/*
 * Holds the string keys that widgets return from getWidgetType; for example, MCWidgetButtonWidget
 * returns TYPE_WIDGET_BUTTON. Each value is the literal key text, so editing a value changes the
 * key emitted everywhere that constant is used.
 */
package com.ironsource.mobilcore;

class MCWidgetTypes {
    public static final String TYPE_LINE_BUTTON = "lineButton";

    public static final String TYPE_GROUP_HEADER = "groupHeader";
    public static final String TYPE_SLIDER_HEADER = "sliderHeader";
    public static final String TYPE_IRONSOURCE_SHARE = "ironsourceShare";
    public static final String TYPE_IRONSOURCE_FEEDBACK = "ironsourceFeedback";
    public static final String TYPE_IRONSOURCE_INLINE_APPS = "ironsourceInlineApps";
    public static final String TYPE_IRONSOURCE_OFFER_WALL_OPENER = "ironsourceOfferWallOpener";
    public static final String TYPE_IRONSOURCE_RATE_US = "ironsourceRateUs";
    public static final String TYPE_IRONSOURCE_SEARCH = "ironsourceSearch";

    /**
     * These social-widget keys share the TYPE_IRONSOURCE_SOCIAl_WIDGET prefix. The Twitter key's
     * value lacks the word Tweet that its constant name carries.
     */
    public static final String TYPE_IRONSOURCE_SOCIAl_WIDGET_SHARE = "ironsourceSocialWidgetShare";
    public static final String TYPE_IRONSOURCE_SOCIAl_WIDGET_GOOGLE_PLUS = "ironsourceSocialWidgetGooglePlus";
    public static final String TYPE_IRONSOURCE_SOCIAl_WIDGET_FACEBOOK_WALL_POST = "ironsourceSocialWidgetFacebookWallPost";
    public static final String TYPE_IRONSOURCE_SOCIAl_WIDGET_TWITTER_TWEET = "ironsourceSocialWidgetTwitter";
    public static final String TYPE_IRONSOURCE_SOCIAl_WIDGET = "ironsourceSocialWidget";

    public static final String TYPE_WIDGET_BUTTON = "widgetButton";
    public static final String TYPE_SEPARATOR = "separator";


}
