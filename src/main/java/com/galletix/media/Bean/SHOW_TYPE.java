/*
 * Defines the string codes "0" to "9", one for each ad kind. StartSDK passes these codes to
 * SdkInitializer.init to choose the request type.
 */
package com.galletix.media.Bean;

import java.io.Serializable;

/**
 * @description: 不同类型广告类型
 */

public class SHOW_TYPE implements Serializable {

    /**
     * The values are strings, so callers must compare them with equals.
     */
    public static final String INAPP = "0";

    public static final String OUTAPP = "1";

    public static final String BANNER = "2";

    public static final String PUSH = "3";

    public static final String EXIT = "4";

    public static final String WINDOW = "5";

    public static final String TRIGGER_REMIND = "6";

    public static final String SPLASH = "7";

    public static final String IFSTREAM = "8";

    public static final String IFBANNER = "9";

}
