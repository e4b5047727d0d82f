/*
 * A mutable holder for the sign-in service's endpoint URLs and its domain, with a nested enum of
 * numbered error codes and messages. Callers fill it through the setters and read values back
 * through the getters. Every setter stores its argument as given, with no checks, and every getter
 * returns whatever was last stored. Nothing in this class itself checks the fields or raises a
 * SignError, so any "not configured" handling happens wherever these values are read.
 */
package net.zalvovan.m.sign.impl;

public class SignConfiguration {
    /**
     * All String fields start as null, whether or not they are written out as "= null", so any
     * getter returns null until its setter has been called.
     */
    private String loginUrl = null;
    private String channelSignInUrl;
    private String loginResultUrl = null;
    private String loginCompleteUrl = null;
    private String signInUrl;
    private String sendMailFormUrl;
    private String signUpUrl = null;
    private String signUpCompleteUrl;
    private String findEmailUrl = null;
    private String findPasswordUrl = null;
    private String findNoUrl;
    private String modifyIdUrl;
    private String modifyPasswordUrl;
    private String modifyPhoneNumberUrl;
    private String modifyIdCompleteUrl;
    private String modifyPasswordCompleteUrl;
    private String modifyPhoneNumberCompleteUrl;
    private String nationListUrl;
    private String mobileSelfAuthUrl;
    private String mobileAuthUrl;
    private String mobileConfirmUrl;
    private String refreshTokenUrl = null;
    private String policyUrl;
    private String stipulationUrl;
    private String agreementUrl;

    /**
     * The domain sits apart from the URL fields, but it follows the same rule: null until set, and
     * empty or malformed values are accepted. NOT_EXIST_DOMAIN (820) is the matching error code.
     */
    private String domain = null;

    /**
     * Codes fall into bands: 101 for connection failure, 800 to 811 for missing URL settings, 820
     * for a missing domain, 900 for missing input and 999 as the catch-all. Each constant carries
     * a Korean user-facing message.
     */
    public enum SignError {

        /**
         * This is the only code below the 800 band. It covers failure to reach the auth server,
         * not a missing setting.
         */
        SERVER_CONNECTION_FAILED(101, "인증 서버 연결에 실패하였습니다."),

        /**
         * Codes are not tied to declaration order, and the band jumps from 806 to 810. For
         * example, NOT_EXIST_REFRESH_PUBLIC_TOKEN_URL_CONFIGURATION has ordinal() 8 but getCode()
         * 810, so anything that persists or compares codes must use getCode(), not ordinal().
         */
        NOT_EXIST_LOGIN_URL_CONFIGURATION(800, "login URL이 설정되지 않았습니다. 설정을 확인해주세요."),
        NOT_EXIST_LOGIN_COMPLETE_URL_CONFIGURATION(801, "login 완료 URL이 설정되지 않았습니다. 설정을 확인해주세요"),
        NOT_EXIST_SIGN_UP_URL_CONFIGURATION(802, "sign-up URL이 설정되지 않았습니다. 설정을 확인해주세요"),
        NOT_EXIST_FIND_EMAIL_URL_CONFIGURATION(803, "find email URL이 설정되지 않았습니다. 설정을 확인해주세요"),
        NOT_EXIST_FIND_PASSWORD_URL_CONFIGURATION(804, "find password URL이 설정되지 않았습니다. 설정을 확인해주세요"),
        NOT_EXIST_MODIFY_PASSWORD_URL_CONFIGURATION(805, "modify password URL이 설정되지 않았습니다. 설정을 확인해주세요"),
        NOT_EXIST_MODIFY_PHONE_NUMBER_PASSWORD_URL_CONFIGURATION(806, "modify phone number URL이 설정되지 않았습니다. 설정을 확인해주세요"),
        NOT_EXIST_REFRESH_PUBLIC_TOKEN_URL_CONFIGURATION(810, "refresh public token URL이 설정되지 않았습니다. 설정을 확인해주세요"),
        NOT_EXIST_REFRESH_USER_TOKEN_URL_CONFIGURATION(811, "refresh user token URL이 설정되지 않았습니다. 설정을 확인해주세요"),

        NOT_EXIST_DOMAIN(820, "domain이 설정되지 않았습니다."),

        NO_INPUT_VALUE(900, "입력 값이 존재하지 않습니다."),

        /**
         * 999 is the highest code and acts as the fallback when no more specific constant applies.
         */
        UNKNOWN_ERROR(999, "알 수 없는 오류가 발생했습니다.");

        /**
         * Both fields are final and assigned once in the constructor, so each constant's code and
         * message stay fixed for the life of the JVM.
         */
        private final int code;
        private final String message;

        SignError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Getters return the stored reference unchanged. An empty string set earlier comes back as
     * empty, not null, so a caller that checks only for null treats "" as configured.
     */
    public String getSignInUrl() {
        return signInUrl;
    }

    /**
     * The last call wins. Setting null puts the field back to its unconfigured state.
     */
    public void setSignInUrl(String signInUrl) {
        this.signInUrl = signInUrl;
    }

    public String getChannelSignInUrl() {
        return channelSignInUrl;
    }

    public void setChannelSignInUrl(String channelSignInUrl) {
        this.channelSignInUrl = channelSignInUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getLoginResultUrl() {
        return loginResultUrl;
    }

    public void setLoginResultUrl(String loginResultUrl) {
        this.loginResultUrl = loginResultUrl;
    }

    public String getLoginCompleteUrl() {
        return loginCompleteUrl;
    }

    public void setLoginCompleteUrl(String loginCompleteUrl) {
        this.loginCompleteUrl = loginCompleteUrl;
    }

    public String getSendMailFormUrl() {
        return sendMailFormUrl;
    }

    public void setSendMailFormUrl(String sendMailFormUrl) {
        this.sendMailFormUrl = sendMailFormUrl;
    }

    public String getSignUpUrl() {
        return signUpUrl;
    }

    public void setSignUpUrl(String signUpUrl) {
        this.signUpUrl = signUpUrl;
    }

    public String getSignUpCompleteUrl() {
        return signUpCompleteUrl;
    }

    public void setSignUpCompleteUrl(String signUpCompleteUrl) {
        this.signUpCompleteUrl = signUpCompleteUrl;
    }

    public String getFindEmailUrl() {
        return findEmailUrl;
    }

    public void setFindEmailUrl(String findEmailUrl) {
        this.findEmailUrl = findEmailUrl;
    }

    public String getFindPasswordUrl() {
        return findPasswordUrl;
    }

    public void setFindPasswordUrl(String findPasswordUrl) {
        this.findPasswordUrl = findPasswordUrl;
    }

    public String getFindNoUrl() {
        return findNoUrl;
    }

    public void setFindNoUrl(String findNoUrl) {
        this.findNoUrl = findNoUrl;
    }

    public String getModifyIdUrl() {
        return modifyIdUrl;
    }

    public void setModifyIdUrl(String modifyIdUrl) {
        this.modifyIdUrl = modifyIdUrl;
    }

    public String getModifyPasswordUrl() {
        return modifyPasswordUrl;
    }

    public void setModifyPasswordUrl(String modifyPasswordUrl) {
        this.modifyPasswordUrl = modifyPasswordUrl;
    }

    public String getModifyPhoneNumberUrl() {
        return modifyPhoneNumberUrl;
    }

    public void setModifyPhoneNumberUrl(String modifyPhoneNumberUrl) {
        this.modifyPhoneNumberUrl = modifyPhoneNumberUrl;
    }

    public String getModifyIdCompleteUrl() {
        return modifyIdCompleteUrl;
    }

    /**
     * Here the three modify-complete getters come before their setters, unlike the
     * getter-then-setter pairs elsewhere. Each still maps to exactly one field.
     */
    public String getModifyPasswordCompleteUrl() {
        return modifyPasswordCompleteUrl;
    }

    public String getModifyPhoneNumberCompleteUrl() {
        return modifyPhoneNumberCompleteUrl;
    }

    public void setModifyIdCompleteUrl(String modifyIdCompleteUrl) {
        this.modifyIdCompleteUrl = modifyIdCompleteUrl;
    }

    public void setModifyPasswordCompleteUrl(String modifyPasswordCompleteUrl) {
        this.modifyPasswordCompleteUrl = modifyPasswordCompleteUrl;
    }

    public void setModifyPhoneNumberCompleteUrl(String modifyPhoneNumberCompleteUrl) {
        this.modifyPhoneNumberCompleteUrl = modifyPhoneNumberCompleteUrl;
    }

    public String getMobileSelfAuthUrl() {
        return mobileSelfAuthUrl;
    }

    public void setMobileSelfAuthUrl(String mobileSelfAuthUrl) {
        this.mobileSelfAuthUrl = mobileSelfAuthUrl;
    }

    public String getMobileAuthUrl() {
        return mobileAuthUrl;
    }

    public void setMobileAuthUrl(String mobileAuthUrl) {
        this.mobileAuthUrl = mobileAuthUrl;
    }

    public String getMobileConfirmUrl() {
        return mobileConfirmUrl;
    }

    public void setMobileConfirmUrl(String mobileConfirmUrl) {
        this.mobileConfirmUrl = mobileConfirmUrl;
    }

    public String getNationListUrl() {
        return nationListUrl;
    }

    public void setNationListUrl(String nationListUrl) {
        this.nationListUrl = nationListUrl;
    }

    /**
     * One field serves token refresh, and like loginUrl and signUpUrl it is explicitly started as
     * null.
     */
    public String getRefreshTokenUrl() {
        return refreshTokenUrl;
    }

    public void setRefreshTokenUrl(String refreshTokenUrl) {
        this.refreshTokenUrl = refreshTokenUrl;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public String getStipulationUrl() {
        return stipulationUrl;
    }

    public void setStipulationUrl(String stipulationUrl) {
        this.stipulationUrl = stipulationUrl;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    /**
     * The policy, stipulation and agreement URLs are plain pass-through values, like the rest,
     * with no link between them.
     */
    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Overwrites any earlier domain, with no trimming or format check, so a value such as one with
     * a trailing slash is kept exactly as given.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }
}
