/*
 * Turns each call into one asynchronous HTTP request to the community service. A method formats
 * the endpoint URL from apiUrl and pairs it with a verb in a NetworkEnvironment. It hands that to
 * a new DukeThread along with the shared pool, the caller's callback and the current logging flag,
 * then starts it with or without a parameter map. Most cn-style identifiers are Base62-encoded
 * from their bytes, while the four /v2-2/profiles lookups instead encrypt their value with
 * SimpleCrypto under the configured CipherOption. Instances hold only configuration (pool, logging
 * flag, cipher option), so setters must run before the requests they should affect.
 */
package net.zalvovan.m.community.impl.network;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.community.impl.crypto.CipherOption;
import net.zalvovan.m.community.impl.crypto.SimpleCrypto;

/**
 * Builds one request per call for the community API. Each method makes a NetworkEnvironment with a
 * URL and HTTP verb, wraps it in a DukeThread that runs on the shared pool, and starts it. Replies
 * come back only through the given DukeCallback. The %d path segments below are formatted with
 * Locale.US, so their digits stay ASCII whatever the device's locale.
 */
@SuppressLint("DefaultLocale")
public class NetworkManager
{
    /**
     * Passed to every DukeThread built here. Nothing in this class shuts it down or replaces it
     * after construction, so its lifetime stays with whoever supplied it.
     */
    private ThreadPoolExecutor  threadPool  = null;
    /**
     * Copied by value into each DukeThread at construction, so setIsLogging changes only requests
     * built after the call, never ones already started.
     */
    private boolean             isLogging   = false;
    /**
     * Stays null until setCipherOption runs. It is read at call time by the four profile lookups
     * that encrypt their query value, and by no other method here.
     */
    private CipherOption        cipherOption= null;
    
    /**
     * Leaves logging off, since the field keeps its false default.
     */
    public NetworkManager(ThreadPoolExecutor threadPool)
    {
        this.threadPool = threadPool;
    }

    public NetworkManager(ThreadPoolExecutor threadPool, boolean isLogging)
    {
        this.threadPool = threadPool;
        this.isLogging = isLogging;
    }
    
    public void setIsLogging(boolean isLogging)
    {
        this.isLogging = isLogging;
    }

    /**
     * Takes effect for the next encrypting lookup; lookups already started have already used
     * whatever option was set when they were called.
     */
    public void setCipherOption(CipherOption cipherOption)
    {
        this.cipherOption = cipherOption;
    }
    
    public void access(String apiUrl, List<String> cookieList, String gameCode, DukeCallback callback)
    {
        // gameCode is inserted verbatim as the last path segment, with no Base62 encoding, unlike
        // cn values elsewhere. The PUT carries no parameter map.
        String url = String.format("%s/v2-1/access/%s", apiUrl, gameCode);

        NetworkEnvironment env = new NetworkEnvironment(url, "PUT");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);
        actionThread.start();
    }
    
    public void getUser(String apiUrl, List<String> cookieList, String cn, DukeCallback callback)
    {
        // cn.getBytes() uses the platform default charset, and the Base62 text of those bytes
        // becomes the last path segment. The GET then starts with no parameters.
        String url = String.format("%s/v2-1/users/%s", apiUrl, Base62.toBase62String(cn.getBytes()));

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);
        actionThread.start();
    }

    public void getProfile(String apiUrl, List<String> cookieList, String cn, DukeCallback callback)
    {
        // Same URL and verb as the next three lookups; the server can tell them apart only by the
        // parameter key: cn, nickname, cn again, or mobileNumbers.
        String url = String.format("%s/v2-2/profiles", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);
        
        try {
            // If encrypt throws, start is never reached and no request is sent. The callback
            // instead receives MP_ERROR_CIPHER with null data, called directly on the caller's
            // thread before this method returns.
            cn = SimpleCrypto.encrypt(cn, cipherOption);
            Map<String, String> param = new HashMap<String, String>();
            param.put("cn", cn);
            actionThread.start(param);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onReceive(Error.MP_ERROR_CIPHER, null);
        }
    }
    
    public void getProfileListByNickName(String apiUrl, List<String> cookieList, String nickName, DukeCallback callback)
    {
        String url = String.format("%s/v2-2/profiles", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);

        try {
            // Encrypted like getProfile's cn, with the same failure path: a cipher exception means
            // no request and an MP_ERROR_CIPHER callback on the calling thread.
            nickName = SimpleCrypto.encrypt(nickName, cipherOption);
            Map<String, String> param = new HashMap<String, String>();
            param.put("nickname", nickName);
            actionThread.start(param);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onReceive(Error.MP_ERROR_CIPHER, null);
        }
    }

    public void getProfileListByCNList(String apiUrl, List<String> cookieList, String cnList, DukeCallback callback)
    {
        String url = String.format("%s/v2-2/profiles", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);

        try {
            // The whole cnList string is encrypted as one value, so whatever separators it
            // contains are inside the ciphertext.
            cnList = SimpleCrypto.encrypt(cnList, cipherOption);
            Map<String, String> param = new HashMap<String, String>();
            // Uses the same "cn" key and URL as getProfile; the two methods differ only in what
            // string the caller passes in.
            param.put("cn", cnList);
            actionThread.start(param);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onReceive(Error.MP_ERROR_CIPHER, null);
        }
    }

    public void getProfileListByMobileNumbers(String apiUrl, List<String> cookieList, String mobileNumbers, DukeCallback callback)
    {
        String url = String.format("%s/v2-2/profiles", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);

        try {
            // The mobileNumbers string is encrypted whole, like the other lookups, and a cipher
            // failure again skips the request.
            mobileNumbers = SimpleCrypto.encrypt(mobileNumbers, cipherOption);
            Map<String, String> param = new HashMap<String, String>();
            param.put("mobileNumbers", mobileNumbers);
            actionThread.start(param);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onReceive(Error.MP_ERROR_CIPHER, null);
        }
    }
    
    public void updateProfile(String apiUrl, List<String> cookieList, Profile profile, DukeCallback callback)
    {
        String url = String.format("%s/v2-1/profile", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "PUT");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);

        // nickname, profileImage and introduceText must be non-null, since length() is called on
        // each. An empty string means leave it out, as does a null talkPushFlag. For example,
        // nickname "neo" with the other texts empty sends only nickname and, if set,
        // talkPushFlag's toString().
        Map<String, String> param = new HashMap<String, String>();
        if (profile.nickname.length() > 0)
            param.put("nickname", profile.nickname);
        if (profile.profileImage.length() > 0)
            param.put("profileImage", profile.profileImage);
        if (profile.introduceText.length() > 0)
            param.put("introduceText", profile.introduceText);
        if (profile.talkPushFlag != null)
            param.put("talkPushFlag", profile.talkPushFlag.toString());
        actionThread.start(param);
    }

    public void getBuddyList(String apiUrl, List<String> cookieList, DukeCallback callback)
    {
        // Passes a null serviceCode, which the four-argument version turns into an empty map while
        // still calling start(param).
        this.getBuddyList(apiUrl, cookieList, null, callback);
    }

    public void getBuddyList(String apiUrl, List<String> cookieList, String serviceCode, DukeCallback callback)
    {
        String url = String.format("%s/v2-1/buddies", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);

        Map<String, String> param = new HashMap<String, String>();
        // The caller's serviceCode goes out under the key "gameCode". getBuddyPlayedGames sends
        // the same kind of argument as "serviceCode" and skips the map entirely when it is null.
        if (serviceCode != null)
            param.put("gameCode", serviceCode);
        actionThread.start(param);
    }

    public void getBuddyNum(String apiUrl, List<String> cookieList, DukeCallback callback)
    {
        // Plain GET with cookies and no parameters; only the path suffix separates it from the
        // list requests.
        String url = String.format("%s/v2-1/buddies/count", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);
        actionThread.start();
    }

    public void getReverseBuddyList(String apiUrl, List<String> cookieList, DukeCallback callback)
    {
        String url = String.format("%s/v2-1/buddies/reverse", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);
        actionThread.start();
    }
    
    public void getBlockBuddyList(String apiUrl, List<String> cookieList, DukeCallback callback)
    {
        String url = String.format("%s/v2-1/buddies/block", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);
        actionThread.start();
    }
    
    public void addBuddy(String apiUrl, List<String> cookieList, String cnList, DukeCallback callback)
    {
        String url = String.format("%s/v2-1/buddies", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "POST");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);

        // The entire cnList string is encoded as one byte sequence, so the server gets a single
        // Base62 value under "cn" rather than one per identifier.
        cnList = Base62.toBase62String(cnList.getBytes());
        Map<String, String> param = new HashMap<String, String>();
        param.put("cn", cnList);
        actionThread.start(param);
    }

    public void removeBuddy(String apiUrl, List<String> cookieList, String cnList, DukeCallback callback)
    {
        // The identifier is Base62-encoded into the path, and the DELETE carries no parameter map.
        String temp = Base62.toBase62String(cnList.getBytes());
        String url = String.format("%s/v2-2/buddies/%s", apiUrl, temp);

        NetworkEnvironment env = new NetworkEnvironment(url, "DELETE");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);
        actionThread.start();
    }
    
    public void addBlockBuddy(String apiUrl, List<String> cookieList, String cnList, DukeCallback callback)
    {
        String url = String.format("%s/v2-1/buddies/block", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "POST");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);

        // Encoded the same way as addBuddy; only the /block path differs, with the same POST verb
        // and "cn" key.
        cnList = Base62.toBase62String(cnList.getBytes());
        Map<String, String> param = new HashMap<String, String>();
        param.put("cn", cnList);
        actionThread.start(param);
    }

    public void removeBlockBuddy(String apiUrl, List<String> cookieList, String cnList, DukeCallback callback)
    {
        // Same encoding as removeBuddy, but the path adds a trailing /block after the encoded
        // segment.
        String temp = Base62.toBase62String(cnList.getBytes());
        String url = String.format("%s/v2-2/buddies/%s/block", apiUrl, temp);

        NetworkEnvironment env = new NetworkEnvironment(url, "DELETE");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);
        actionThread.start();
    }
    
    public void getBuddyNumByGame(String apiUrl, List<String> cookieList, DukeCallback callback)
    {
        // GET with cookies and no parameters; the /games/count suffix is all that separates it
        // from getBuddyNum.
        String url = String.format("%s/v2-1/buddies/games/count", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);
        actionThread.start();
    }
    
    public void getBuddyPlayedGames(String apiUrl, List<String> cookieList, DukeCallback callback)
    {
        // Delegates with a null serviceCode, so the four-argument version calls start() with no
        // parameter map at all.
        this.getBuddyPlayedGames(apiUrl, cookieList, null, callback);
    }
    
    public void getBuddyPlayedGames(String apiUrl, List<String> cookieList, String serviceCode, DukeCallback callback)
    {
        String url = String.format("%s/v2-1/buddies/play-games", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);

        // A null serviceCode sends no map; otherwise the value goes out under the key
        // "serviceCode".
        if (serviceCode == null)
            actionThread.start();
        else {
            Map<String, String> param = new HashMap<String, String>();
            param.put("serviceCode", serviceCode);
            actionThread.start(param);
        }
    }

    public void getDeletionBuddyList(String apiUrl, List<String> cookieList, DukeCallback callback)
    {
        String url = String.format("%s/v2-1/buddies/deletion", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);
        actionThread.start();
    }

    public void getGameMasterList(String apiUrl, DukeCallback callback)
    {
        // apiUrl is used as the complete URL with nothing appended, and unlike most methods no
        // cookie list is attached.
        String url = apiUrl;

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.start();
    }

    public void getGameMasterExtendList(String apiUrl, DukeCallback callback)
    {
        // Appends /v2-1/extend to apiUrl and, like getGameMasterList, sends no cookies.
        String url = String.format("%s/v2-1/extend", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.start();
    }

    public void getGamePlayHistoryList(String apiUrl, List<String> cookieList, String cn, String serviceCode, DukeCallback callback)
    {
        String url = String.format("%s/v2-1/access/last-login", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);

        // cn is replaced by its Base62 form and always sent. serviceCode is optional and, when
        // present, travels under "gameCode".
        cn = Base62.toBase62String(cn.getBytes());
        Map<String, String> param = new HashMap<String, String>();
        param.put("cn", cn);
        if (serviceCode != null)
            param.put("gameCode", serviceCode);
        actionThread.start(param);
    }

    public void getRecentGamePlayHistory(String apiUrl, List<String> cookieList, String cn, DukeCallback callback)
    {
        String url = String.format("%s/v2-1/access/recent-play", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);

        // Same Base62 treatment of cn as getGamePlayHistoryList, but with no optional game filter
        // and a different path.
        cn = Base62.toBase62String(cn.getBytes());
        Map<String, String> param = new HashMap<String, String>();
        param.put("cn", cn);
        actionThread.start(param);
    }

    public void getGameCommentList(String apiUrl, List<String> cookieList, String serviceCode, int limit, DukeCallback callback)
    {
        // serviceCode sits verbatim between the version segment and /comments, so it must already
        // be valid as a path segment.
        String url = String.format("%s/v2-1/%s/comments", apiUrl, serviceCode);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);
        
        Map<String, String> param = new HashMap<String, String>();
        // limit is converted with Integer.toString and not checked, so zero or negative values
        // reach the server unchanged.
        param.put("limit", Integer.toString(limit));
        actionThread.start(param);
    }

    public void getGameCommentList(String apiUrl, List<String> cookieList, String serviceCode, int limit, long commentSeq, DukeCallback callback)
    {
        String url = String.format("%s/v2-1/%s/comments", apiUrl, serviceCode);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);

        // Adds commentSeq to the first overload's parameters. For example, limit 20 and commentSeq
        // 1500 send limit "20" and commentSeq "1500".
        Map<String, String> param = new HashMap<String, String>();
        param.put("limit", Integer.toString(limit));
        param.put("commentSeq", Long.toString(commentSeq));
        actionThread.start(param);
    }

    public void addGameComment(String apiUrl, List<String> cookieList, String serviceCode, String comment, DukeCallback callback)
    {
        String url = String.format("%s/v2-1/%s/comments", apiUrl, serviceCode);

        NetworkEnvironment env = new NetworkEnvironment(url, "POST");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);

        Map<String, String> param = new HashMap<String, String>();
        // The comment text is sent as given under "content", with no encoding or encryption in
        // this method.
        param.put("content", comment);
        actionThread.start(param);
    }
    
    public void removeGameComment(String apiUrl, List<String> cookieList, long commentSeq, DukeCallback callback)
    {
        // commentSeq is formatted with %d under Locale.US, as noted on the class.
        String url = String.format(Locale.US, "%s/v2-1/comments/%d", apiUrl, commentSeq);

        NetworkEnvironment env = new NetworkEnvironment(url, "DELETE");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);
        actionThread.start();
    }
    
    // Group
    public void getGroupList(String apiUrl, List<String> cookieList, DukeCallback callback)
    {
        // GET on the groups collection with cookies and no parameters.
        String url = String.format("%s/v2-1/groups", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);
        actionThread.start();
    }

    public void addGroup(String apiUrl, List<String> cookieList, String inviteCn, String fixedGroupFlag, String groupName, DukeCallback callback)  
    {
        String url = String.format("%s/v2-1/groups", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "POST");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);

        // inviteCn is optional: when non-null it is Base62-encoded and sent as "buddyCn"; when
        // null the key is omitted.
        Map<String, String> param = new HashMap<String, String>();
        if (inviteCn != null) {
            inviteCn = Base62.toBase62String(inviteCn.getBytes());
            param.put("buddyCn", inviteCn);
        }

        // fixedGroupFlag defaults to "N" when null, so that key is always present. groupName is
        // simply left out when null.
        if (fixedGroupFlag != null)
            param.put("fixedGroupFlag", fixedGroupFlag);
        else
            param.put("fixedGroupFlag", "N");

        if (groupName != null)
            param.put("groupName", groupName);
        actionThread.start(param);
    }

    public void removeGroup(String apiUrl, List<String> cookieList, long groupSeq, DukeCallback callback)
    {
        // The group id is the only difference from removeAllGroup's URL; both use DELETE, so
        // building this URL without the id would issue the delete-all request instead.
        String url = String.format(Locale.US, "%s/v2-1/groups/%d", apiUrl, groupSeq);

        NetworkEnvironment env = new NetworkEnvironment(url, "DELETE");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);
        actionThread.start();
    }
    
    public void removeAllGroup(String apiUrl, List<String> cookieList, DukeCallback callback)
    {
        // DELETE on the whole groups collection with no id or parameters.
        String url = String.format("%s/v2-1/groups", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "DELETE");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);
        actionThread.start();
    }
    
    public void inviteGroup(String apiUrl, List<String> cookieList, long seq, List<String> inviteCnList, DukeCallback callback)   
    {
        String url = String.format(Locale.US, "%s/groups/%d/invite", apiUrl, seq);

        NetworkEnvironment env = new NetworkEnvironment(url, "POST");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);

        // Joins the identifiers with commas, adding the separator before every element but the
        // first. For example, ["a","b","c"] becomes "a,b,c".
        String temp = "";
        for (String cn : inviteCnList)
        {
            if (temp.length() != 0)
                temp += ",";

            temp += cn;
        }

        // The joined list is Base62-encoded as one value, so the commas end up inside the encoding
        // sent as "buddiesCn".
        temp = Base62.toBase62String(temp.getBytes());
        Map<String, String> param = new HashMap<String, String>();
        param.put("buddiesCn", temp);
        actionThread.start(param);
    }
    
    public void getGroupProfiles(String apiUrl, List<String> cookieList, long groupSeq, DukeCallback callback)
    {
        // Lists profiles for a whole group from the id in the path; no cn is sent, unlike
        // getGroupProfile.
        String url = String.format(Locale.US, "%s/v2-1/groups/%d/profiles", apiUrl, groupSeq);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);
        actionThread.start();
    }

    public void getGroupProfile(String apiUrl, List<String> cookieList, long groupSeq, String cn, DukeCallback callback)
    {
        String url = String.format(Locale.US, "%s/groups/%d/profiles", apiUrl, groupSeq);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);

        // cn is Base62-encoded and sent as a parameter to narrow the group's profiles to one
        // member.
        cn = Base62.toBase62String(cn.getBytes());
        Map<String, String> param = new HashMap<String, String>();
        param.put("cn", cn);
        actionThread.start(param);
    }

    public void updateGroupProfile(String apiUrl, List<String> cookieList, long groupSeq, String groupPushFlag, String visibilityFlag, DukeCallback callback)
    {
        String url = String.format(Locale.US, "%s/v2-1/groups/%d/profile", apiUrl, groupSeq);

        NetworkEnvironment env = new NetworkEnvironment(url, "PUT");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);

        // Both flags are put without a null check, so a null argument becomes a null map value
        // rather than an omitted key. The other optional fields in this class are checked first.
        Map<String, String> param = new HashMap<String, String>();
        param.put("groupPushFlag", groupPushFlag);
        param.put("visibilityFlag", visibilityFlag);
        actionThread.start(param);
    }
    
    // GroupTalk
    
    public void getGroupTalkList(String apiUrl, List<String> cookieList, long groupSeq, int limit, DukeCallback callback)
    {
        String url = String.format(Locale.US, "%s/v2-1/groups/%d/talks", apiUrl, groupSeq);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);

        // This overload sends no talkSeq and fixes loadType to "B". The next overload lets the
        // caller choose both values.
        Map<String, String> param = new HashMap<String, String>();
        param.put("limit", Integer.toString(limit));
        param.put("loadType", "B");
        actionThread.start(param);
    }
    
    public void getGroupTalkList(String apiUrl, List<String> cookieList, long groupSeq, int limit, long talkSeq, String loadType, DukeCallback callback)
    {
        String url = String.format(Locale.US, "%s/v2-1/groups/%d/talks", apiUrl, groupSeq);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);

        // talkSeq and loadType are passed through as given; a null loadType becomes a null map
        // value.
        Map<String, String> param = new HashMap<String, String>();
        param.put("limit", Integer.toString(limit));
        param.put("talkSeq", Long.toString(talkSeq));
        param.put("loadType", loadType);
        actionThread.start(param);
    }

    public void getAllGroupNewTalkNum(String apiUrl, List<String> cookieList, DukeCallback callback)
    {
        // One GET across all groups, while getGroupNewTalkNum asks for a single group by id.
        String url = String.format("%s/v2-1/groups/talks/new-count", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);
        actionThread.start();
    }
    
    public void getGroupNewTalkNum(String apiUrl, List<String> cookieList, long groupSeq, DukeCallback callback)
    {
        // Same count request as getAllGroupNewTalkNum, scoped to one group by the id in the path.
        String url = String.format(Locale.US, "%s/v2-1/groups/%d/talks/new-count", apiUrl, groupSeq);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);
        actionThread.start();
    }

    public void sendGroupTalk(String apiUrl, List<String> cookieList, String gameCd, long groupSeq, String talk, String contentType, DukeCallback callback)
    {
        String url = String.format(Locale.US, "%s/v2-1/groups/%d/talks", apiUrl, groupSeq);

        NetworkEnvironment env = new NetworkEnvironment(url, "POST");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);

        // content and gameCode are always put, with gameCd sent under the key "gameCode";
        // contentType is added only when non-null.
        Map<String, String> param = new HashMap<String, String>();
        param.put("content", talk);
        param.put("gameCode", gameCd);
        if (contentType != null)
            param.put("contentType", contentType);
        actionThread.start(param);
    }

    public void removeGroupTalk(String apiUrl, List<String> cookieList, long groupSeq, DukeCallback callback)  
    {
        // Same URL as sendGroupTalk and getGroupTalkList, so the DELETE verb alone marks this
        // request. It names no talk and sends no parameters.
        String url = String.format(Locale.US, "%s/v2-1/groups/%d/talks", apiUrl, groupSeq);

        NetworkEnvironment env = new NetworkEnvironment(url, "DELETE");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);
        actionThread.start();
    }
    
    public void getFixedGroupList(String apiUrl, List<String> cookieList, DukeCallback callback)
    {
        // GET with cookies and no parameters, on the fixed-groups collection rather than the full
        // group list.
        String url = String.format("%s/v2-1/groups/fixed", apiUrl);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);
        actionThread.start();
    }
    
    public void removeFixedGroup(String apiUrl, List<String> cookieList, long groupSeq, DukeCallback callback)
    {
        // DELETE on the group's /fixed sub-path, leaving the plain group URL used by removeGroup
        // untouched.
        String url = String.format(Locale.US, "%s/v2-1/groups/%d/fixed", apiUrl, groupSeq);

        NetworkEnvironment env = new NetworkEnvironment(url, "DELETE");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);
        actionThread.start();
    }
    
    public void getTalkGroupNoReadCount(String apiUrl, List<String> cookieList, long groupSeq, int limit, long talkSeq, DukeCallback callback)
    {
        // Scoped to one group by the id in the path, with limit and talkSeq below as its only
        // parameters.
        String url = String.format(Locale.US, "%s/v2-1/groups/%d/talks/no-read-count", apiUrl, groupSeq);

        NetworkEnvironment env = new NetworkEnvironment(url, "GET");
        DukeThread actionThread = new DukeThread(env, threadPool, callback, this.isLogging);
        actionThread.addHeader("Accept", "application/json");
        actionThread.addCookie("Cookie", cookieList);

        // Sends limit and talkSeq like the second getGroupTalkList overload, but with no loadType
        // entry.
        Map<String, String> param = new HashMap<String, String>();
        param.put("limit", Integer.toString(limit));
        param.put("talkSeq", Long.toString(talkSeq));
        actionThread.start(param);
    }
    
}
