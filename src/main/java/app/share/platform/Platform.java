/*
 * Lists share targets and the actions each one offers, and maps display labels back to enum
 * constants. Platform.fromLabel and ShareAction.fromLabel turn label text into enum values and
 * return null when nothing matches exactly. Each ShareAction overrides supports to accept its own
 * platform and passes every other case to the base method. That base method throws, so callers
 * must expect an exception rather than a false result.
 */
package app.share.platform;

/** Share platforms, identified by their labels. */
public enum Platform {
    WEIXIN("WeChat"),
    FACEBOOK("Facebook"),
    MESSENGER("Messenger"),
    YOUTUBE("Youtube"),
    INSTAGRAM("Instagram"),
    WHATSAPP("Whatsapp"),
    LINE("Line"),
    SYSTEM("system");

    /**
     * Display text that fromLabel matches case-sensitively; the constructor sets it once.
     */
    private String label;

    Platform(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Compares the argument against each constant's label in declaration order with exact,
     * case-sensitive equals. Because equals is called on the constant's label, a null argument
     * falls through to null instead of throwing. Example: "Facebook" gives FACEBOOK, while
     * "facebook" or "WeChat login" gives null.
     */
    public static Platform fromLabel(String label) {
        if (WEIXIN.getLabel().equals(label)) {
            return WEIXIN;
        } else if (FACEBOOK.getLabel().equals(label)) {
            return FACEBOOK;
        } else if (MESSENGER.getLabel().equals(label)) {
            return MESSENGER;
        } else if (YOUTUBE.getLabel().equals(label)) {
            return YOUTUBE;
        } else if (INSTAGRAM.getLabel().equals(label)) {
            return INSTAGRAM;
        } else if (WHATSAPP.getLabel().equals(label)) {
            return WHATSAPP;
        } else if (LINE.getLabel().equals(label)) {
            return LINE;
        } else if (SYSTEM.getLabel().equals(label)) {
            return SYSTEM;
        }
        return null;
    }

    /**
     * Operations a platform can perform; each constant has its own body that overrides supports
     * for its single platform.
     */
    public enum ShareAction {

        WX_LOGIN("WeChat login") {
            @Override
            public boolean supports(Platform platform) {
                // A match answers true; any other platform, including null, goes to the base
                // method, which throws rather than returning false.
                if (platform == Platform.WEIXIN) {
                    return true;
                } else {
                    return super.supports(platform);
                }
            }
        },
        WX_SESSION("微信好友") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == Platform.WEIXIN) {
                    return true;
                } else {
                    return super.supports(platform);
                }
            }
        },
        WX_TIMELINE("微信朋友圈") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == Platform.WEIXIN) {
                    return true;
                } else {
                    return super.supports(platform);
                }
            }
        },
        WX_FAVORITE("微信收藏") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == Platform.WEIXIN) {
                    return true;
                } else {
                    return super.supports(platform);
                }
            }
        },
        PAY_WX("微信支付") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == Platform.WEIXIN) {
                    return true;
                } else {
                    return super.supports(platform);
                }
            }
        },

        /**
         * Each remaining action repeats this pattern: true for its own platform, otherwise the
         * throwing base method.
         */
        FACEBOOK_SHARE("Facebook Share") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == Platform.FACEBOOK) {
                    return true;
                } else {
                    return super.supports(platform);
                }
            }
        },
        MESSENGER_SHARE("Messenger Share") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == Platform.MESSENGER) {
                    return true;
                } else {
                    return super.supports(platform);
                }
            }
        },
        YOUTUBE_SHARE("Youtube Share") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == Platform.YOUTUBE) {
                    return true;
                } else {
                    return super.supports(platform);
                }
            }
        },

        INSTAGRAM_SHARE("Instagram Share") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == Platform.INSTAGRAM) {
                    return true;
                } else {
                    return super.supports(platform);
                }
            }
        },

        WHATSAPP_SHARE("WhatsApp Share") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == Platform.WHATSAPP) {
                    return true;
                } else {
                    return super.supports(platform);
                }
            }
        },

        LINE_SHARE("LINE Share") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == Platform.LINE) {
                    return true;
                } else {
                    return super.supports(platform);
                }
            }
        },

        SYSTEM_SHARE("system Share") {
            @Override
            public boolean supports(Platform platform) {
                if (platform == Platform.SYSTEM) {
                    return true;
                } else {
                    return super.supports(platform);
                }
            }
        };

        /**
         * Text that fromLabel compares; some labels are non-ASCII and must match character for
         * character.
         */
        private String label;

        public String getLabel() {
            return label;
        }

        private ShareAction(String label) {
            this.label = label;
        }

        /**
         * Handles a platform the action does not serve: builds a message from both labels and
         * throws UnsupportedOperationException, so supports never returns false. A null platform
         * throws NullPointerException here while the message is being built.
         */
        public boolean supports(Platform platform) {
            String message = "platform " + platform.getLabel() + "do not support " + getLabel();
            throw new UnsupportedOperationException(message);
        }

        /**
         * Walks the actions in declaration order with exact, case-sensitive comparison and returns
         * null for null or unmatched text. For example, "LINE Share" yields LINE_SHARE but "Line
         * Share" yields null.
         */
        public static ShareAction fromLabel(String action) {
            if (WX_LOGIN.getLabel().equals(action)) {
                return WX_LOGIN;
            } else if (WX_SESSION.getLabel().equals(action)) {
                return WX_SESSION;
            } else if (WX_TIMELINE.getLabel().equals(action)) {
                return WX_TIMELINE;
            } else if (WX_FAVORITE.getLabel().equals(action)) {
                return WX_FAVORITE;
            } else if (FACEBOOK_SHARE.getLabel().equals(action)) {
                return FACEBOOK_SHARE;
            } else if (MESSENGER_SHARE.getLabel().equals(action)) {
                return MESSENGER_SHARE;
            } else if (YOUTUBE_SHARE.getLabel().equals(action)) {
                return YOUTUBE_SHARE;
            } else if (INSTAGRAM_SHARE.getLabel().equals(action)) {
                return INSTAGRAM_SHARE;
            } else if (WHATSAPP_SHARE.getLabel().equals(action)) {
                return WHATSAPP_SHARE;
            } else if (LINE_SHARE.getLabel().equals(action)) {
                return LINE_SHARE;
            } else if (SYSTEM_SHARE.getLabel().equals(action)) {
                return SYSTEM_SHARE;
            } else {
                // Callers must handle this null before calling supports or getLabel on the result.
                return null;
            }
        }

    }
}
