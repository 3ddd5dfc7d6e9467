/*
 * Gathers the codes and keys used for reporting: integer action types, intent extra key strings
 * and flow-type names. ReadFileAsyncTask puts an exception summary under EXTRA_EXCEPTION in an
 * intent that starts the MobileCoreReport service. Every member is protected, static and final,
 * and the class is package-private, so code in this package reads them as ReportingConsts.X.
 */
package com.ironsource.mobilcore;

/**
 * Constants for each state we report
 */

class ReportingConsts {

	/**
	 * Held as text rather than a number, so "1.0" and "1" would be different values.
	 */
	protected final static String REPORTING_VERSION = "1.0";

	// Reporting action types
	protected final static int REPORT_ERROR = 70;

	/**
	 * The main action codes begin at 1. REPORT_ERROR at 70 and OPEN_REPORT at 99 sit outside that
	 * run.
	 */
	protected final static int REPORT_INSTALL_ICONS_START = 1;

	protected final static int REPORT_REGULAR = 2;

	protected final static int REPORT_INSTALL_ICONS = 3;

	protected final static int REPORT_ALREADY_INSTALLED_APK = 4;

	/**
	 * The sequence skips 5 before this code and 7 after it, so the codes are not contiguous. Check
	 * that a value is free before adding a new one.
	 */
	protected final static int REPORT_INSTALL_DOWNLOAD = 6;

	protected final static int REPORT_INSTALL_MARKET = 8;

	protected final static int REPORT_DECLINE_MARKET = 9;

	protected final static int REPORT_APK_OFFERED_DOWNLOAD = 10;

	/**
	 * The three bundle constants all use this spelling, so refer to them by these exact names.
	 */
	protected final static int REPORT_INSTALL_BUNDDLE = 11;

	protected final static int REPORT_DECLINE_BUNDDLE = 12;

	protected final static int REPORT_OFFERED_BUNDDLE = 13;

	protected final static int REPORT_DECLINE_DOWNLOAD = 14;

	protected final static int REPORT_ALREADY_INSTALLED_ICONS = 15;

	protected final static int REPORT_DECLINE_ICONS = 16;

	protected final static int REPORT_AGREEMENT_START = 17;

	protected final static int REPORT_AGREEMENT_EXIT = 18;

	protected final static int REPORT_AGREED_AGREEMENT = 19;

	protected final static int REPORT_DECLINE_AGREEMENT = 20;

	protected final static int REPORT_APK_OFFER_START = 21;

	protected final static int REPORT_PROMO_START = 22;

	protected final static int REPORT_PROMO_EXIT = 23;

	protected final static int REPORT_AGREED_PROMO = 24;

	protected final static int REPORT_DECLINE_PROMO = 25;

	/**
	 * Numbering skips 26 between REPORT_DECLINE_PROMO and this code.
	 */
	protected final static int REPORT_OFFERWALL_IMPRESSION = 27;

	protected final static int REPORT_OFFERWALL_APP_INSTALL_PRESSED = 28;

	protected final static int REPORT_OFFERWALL_NO_THANKS = 29;

	protected final static int REPORT_OFFERWALL_BACK_PRESSED = 30;

	protected final static int REPORT_OFFERWALL_INST_START = 31;

	protected final static int REPORT_OFFERWALL_INST_SUCCESS = 32;

	protected final static int REPORT_OFFERWALL_INST_FAIL = 33;

	/**
	 * This code falls between the offerwall install codes 33 and 35 rather than after them.
	 */
	protected final static int REPORT_MOBILECORE_INIT = 34;

	protected final static int REPORT_OFFERWALL_INST_ALREADY_INSTALLED = 35;

	/**
	 * This value lies well above the rest of the action codes, so a range check over 1 to 35 would
	 * leave it out.
	 */
	protected final static int OPEN_REPORT = 99;

	// Reporting parameters
	protected final static String EXTRA_EXCEPTION = "com.ironsource.mobilcore.MobileCoreReport_extra_ex";

	/**
	 * The key prefixes are not all spelled the same. Take each key from its own constant and never
	 * rebuild it from a shared prefix, or a sender and reader would use different keys.
	 */
	protected final static String EXTRA_PACKAGE_NAME = "com.ironsource.mobilcore.MobileCoreReport_extra_package_name";

	protected final static String EXTRA_FLOW_NAME = "com.ironsource.mobilcore.MobileCoreReport_extra_flow_type";

	protected final static String EXTRA_ACTION = "com.ironsource.mobilcore.MobileCoreReport_extra_action";

	protected final static String EXTRA_COMPONENT = "com.ironsource.mobilcore.MobileCoreReport_extra_component";

	protected final static String EXTRA_ICON_TYPE = "com.ironsource.mobilecore.MobileCoreReport_extra_icon_type";

	protected final static String EXTRA_STEP = "com.ironsource.mobilecore.MobileCoreReport_extra_step";

	protected final static String EXTRA_NAME = "com.ironsource.mobilecore.MobileCoreReport_extra_name";

	protected final static String EXTRA_TYPE = "com.ironsource.mobilecore.MobileCoreReport_extra_type";

	protected final static String EXTRA_URL = "com.ironsource.mobilcore.MobileCoreReport_extra_url";

	protected final static String EXTRA_CARRIER = "com.ironsource.mobilecore.MobileCoreReport_extra_carrier";

	protected final static String EXTRA_ADDITIONAL_PARAMS = "com.ironsource.mobilcore.MobileCoreReport_extra_additional_params";

	protected final static String EXTRA_RES = "com.ironsource.mobilecore.MobileCoreReport_extra_result";

	protected final static String EXTRA_OFFERWALL_TIMER = "com.ironsource.mobilecore.MobileCoreReport_extra_timer";

	/**
	 * This key differs from EXTRA_OFFER only by the final s, so the two are separate entries in an
	 * intent.
	 */
	protected final static String EXTRA_OFFERS = "com.ironsource.mobilcore.MobileCoreReport_extra_offers";

	protected final static String EXTRA_OFFER = "com.ironsource.mobilcore.MobileCoreReport_extra_offer";

	protected final static String EXTRA_FEED_PROVIDER = "com.ironsource.mobilecore.MobileCoreReport_extra_feed_provider";

	/**
	 * This key is separate from EXTRA_OFFERS and from the EXTRA_APP_OFFER_ keys below, even though
	 * their names share a prefix.
	 */
	protected final static String EXTRA_APP_OFFERS = "com.ironsource.mobilcore.MobileCoreReport_extra_app_offers";

	protected final static String EXTRA_APP_OFFER_NUMBER = "com.ironsource.mobilcore.MobileCoreReport_extra_app_offer_number";

	protected final static String EXTRA_APP_OFFER_URL = "com.ironsource.mobilcore.MobileCoreReport_extra_app_offer_url";

	protected final static String EXTRA_REMOVED_APP_NUMBER = "com.ironsource.mobilcore.MobileCoreReport_extra_removed_app_number";

	protected final static String EXTRA_PROMOTED_PKG_NAME = "com.ironsource.mobilcore.MobileCoreReport_extra_promoted_pkg_name";

	protected final static String EXTRA_CPI = "com.ironsource.mobilcore.MobileCoreReport_extra_cpi";

	protected final static String EXTRA_EVENT = "com.ironsource.mobilcore.MobileCoreReport_extra_event";

	protected final static String EXTRA_FIRST_RUN = "com.ironsource.mobilcore.MobileCoreReport_extra_first_run";

	protected final static String EXTRA_FLOW = "com.ironsource.mobilecore.MobileCoreReport_extra_flow";

	/**
	 * The flow-type values are lowercase, while FLOW_PROMO and FLOW_AGREEMENT are capitalized.
	 * Java string comparison is case-sensitive, so the exact casing matters.
	 */
	protected final static String FLOW_TYPE_ICON = "icon";

	protected final static String FLOW_TYPE_APK = "apk";

	protected final static String FLOW_TYPE_BOOKMARK = "bookmark";

	protected final static String FLOW_TYPE_MARKET = "market";

	protected final static String FLOW_TYPE_EVENTS = "events";

	/**
	 * These two constants drop the FLOW_TYPE_ prefix that the values above use, so search for both
	 * name patterns when listing flows.
	 */
	protected final static String FLOW_PROMO = "Promo";

	protected final static String FLOW_AGREEMENT = "Agreement";
}
