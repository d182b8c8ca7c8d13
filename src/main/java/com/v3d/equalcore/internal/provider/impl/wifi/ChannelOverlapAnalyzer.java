/*
 * Ranks Wi-Fi channels and neighbouring access points around one scan result, reading a fresh copy
 * of the unexpired entries in ScanResultCache on each call. Results are split by band: 5 GHz
 * entries go through the WifiAccessPoint5Ghz path and all others through WifiAccessPoint24Ghz.
 * They are then deduplicated either by full BSSID or by the four middle octets of the BSSID, which
 * the code treats as marking one network. Neighbours from other networks are dropped into
 * per-channel buckets built for the current AP's width. Those buckets drive the channel choice and
 * the empty-channel counts, while the peer searches match candidates against the current AP's
 * channel number.
 */
package com.v3d.equalcore.internal.provider.impl.wifi;

import android.text.TextUtils;
import android.util.Pair;

import com.v3d.equalcore.internal.utils.WiFiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChannelOverlapAnalyzer {

    /**
     * Every public query reads a new copy from this cache, so results can shrink between calls as
     * entries age out.
     */
    public final ScanResultCache scanCache;
    public final WiFiUtils wifiUtils;
    /**
     * Only stripQuotes reads this, and its behaviour changes above 17.
     */
    public final int sdkVersion;

    public ChannelOverlapAnalyzer(ScanResultCache scanCache, WiFiUtils wifiUtils, int sdkVersion) {
        this.scanCache = scanCache;
        this.wifiUtils = wifiUtils;
        this.sdkVersion = sdkVersion;
    }

    /**
     * Builds the bucket map for the current AP, then fills it with 5 GHz results from other
     * networks, keeping the first result per BSSID. Each one is wrapped as a WifiAccessPoint5Ghz
     * and listed under every channel it reports that has a bucket. Results with no channel width
     * are skipped. Channels that no neighbour covers stay as empty lists, which
     * chooseStrongestCandidate and countEmptyChannels treat as free.
     */
    private Map<Integer, List<ScanResultItem>> collectOverlapNeighbours(ScanResultItem current,
                                                                        List<ScanResultItem> scanResults,
                                                                        Set<Integer> allowedChannels) {
        List<ScanResultItem> copy = filterUniqueWide(scanResults, false);
        String currentOui = macMiddleOctets(current.getBssid());
        // skip APs from the same network as the current one
        for (Iterator<ScanResultItem> it = copy.iterator(); it.hasNext(); ) {
            ScanResultItem res = it.next();
            // If the current BSSID is not a well-formed MAC, currentOui is null and nothing is
            // removed.
            if (currentOui != null && currentOui.equalsIgnoreCase(macMiddleOctets(res.getBssid()))) {
                it.remove();
            }
        }
        Map<Integer, List<ScanResultItem>> byChannel = createChannelBuckets(current, allowedChannels);
        for (ScanResultItem scanResult : copy) {
            WifiAccessPoint5Ghz peer = createOverlapPeer(scanResult, allowedChannels);
            if (peer == null) {
                continue;
            }
            for (Integer channel : peer.getChannels()) {
                List<ScanResultItem> bucket = byChannel.get(channel);
                // Channels a peer reports that have no bucket (a different width group or not
                // allowed) are ignored.
                if (bucket != null) {
                    bucket.add(scanResult);
                }
            }
        }
        return byChannel;
    }


    /**
     * Collects 5 GHz APs from other networks whose channel list holds the current AP's channel
     * number. Candidates come one per middle-octet key and only from allowed channels. The current
     * AP must have a known width, or the result is empty. The first match is added directly; each
     * later one is appended at most once, when its middle octets differ from those of some peer
     * already in the list.
     */
    private List<ScanResultItem> findOverlapPeers(ScanResultItem current, Set<Integer> allowedChannels) {
        Integer currentBw = current.getChannelWidth();
        List<ScanResultItem> peers = new ArrayList<ScanResultItem>();
        if (currentBw == null) {
            return peers;
        }
        WifiAccessPoint5Ghz currentAp = createOverlapPeer(current, allowedChannels);
        if (currentAp == null) {
            return peers;
        }
        List<WifiAccessPoint5Ghz> candidates = findOverlapCandidates(allowedChannels);
        for (WifiAccessPoint5Ghz candidate : candidates) {
            // The test is against the candidate's reported channel list, not its own channel
            // number.
            if (!candidate.getChannels().contains(currentAp.getChannelNumber())) {
                continue;
            }
            ScanResultItem candidateResult = candidate.getOwner();
            String candidateBssid = candidateResult.getBssid();
            // A candidate whose BSSID does not parse gives false here and is skipped.
            if (!differsInMiddleOctets(current, candidateBssid)) {
                continue;
            }
            if (peers.isEmpty()) {
                peers.add(candidateResult);
            } else {
                // Iterates over a snapshot because peers can grow inside this loop.
                for (ScanResultItem peer : new ArrayList<ScanResultItem>(peers)) {
                    boolean diffFromCurrent = differsInMiddleOctets(peer, candidateBssid);
                    if (diffFromCurrent && !peers.contains(candidateResult)) {
                        peers.add(candidateResult);
                    }
                }
            }
        }
        candidates.remove(currentAp);
        return peers;
    }

    /**
     * Wraps a result as a 2.4 GHz access point model from its own width, level, frequency, BSSID
     * and SSID. It returns null when the width is unknown, and every caller skips such results.
     */
    private WifiAccessPoint24Ghz createChannelPeer(ScanResultItem item, Set<Integer> allowedChannels) {
        Integer width = item.getChannelWidth();
        if (width == null) {
            return null;
        }
        int freq = wifiUtils.getFrequency(item);
        int channel = wifiUtils.frequencyToChannel(freq);
        return new WifiAccessPoint24Ghz(item, width, channel, item.getLevel(), freq, item.getBssid(),
                item.getSsid(), allowedChannels);
    }

    /**
     * Built the same way as createChannelPeer, but yields the 5 GHz model used by the overlap
     * path; a null width gives null.
     */
    private WifiAccessPoint5Ghz createOverlapPeer(ScanResultItem item, Set<Integer> allowedChannels) {
        Integer width = item.getChannelWidth();
        if (width == null) {
            return null;
        }
        int freq = wifiUtils.getFrequency(item);
        int channel = wifiUtils.frequencyToChannel(freq);
        return new WifiAccessPoint5Ghz(item, width, channel, item.getLevel(), freq, item.getBssid(),
                item.getSsid(), allowedChannels);
    }


    /**
     * 5 GHz channel choice over the caller's list instead of the cache; the ranking is done in
     * chooseStrongestCandidate.
     */
    public Pair<Integer, ScanResultItem> pickBestChannel(ScanResultItem current, List<ScanResultItem> scanResults,
                                                         Set<Integer> allowedChannels) {
        Map<Integer, List<ScanResultItem>> byChannel = collectOverlapNeighbours(current, scanResults, allowedChannels);
        return chooseStrongestCandidate(current, byChannel);

    }

    /**
     * Same as pickBestChannel, but over the cache's unexpired results.
     */
    public Pair<Integer, ScanResultItem> pickBestChannelCached(ScanResultItem current, Set<Integer> allowedChannels) {
        return pickBestChannel(current, scanCache.getResults(), allowedChannels);
    }

    /**
     * True when the cache holds a different BSSID (compared ignoring case) with the same middle
     * octets. For example, AA:11:22:33:44:01 and AA:11:22:33:44:02 both give 11:22:33:44. A null
     * or malformed current BSSID gives false.
     */
    public boolean hasVendorSibling(ScanResultItem current) {
        String currentBssid = current.getBssid();
        String currentOui = macMiddleOctets(currentBssid);
        if (currentOui != null) {
            for (ScanResultItem res : scanCache.getResults()) {
                String otherOui = macMiddleOctets(res.getBssid());
                if (currentBssid != null
                        && !currentBssid.equalsIgnoreCase(res.getBssid())
                        && currentOui.equalsIgnoreCase(otherOui)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 2.4 GHz counterpart of pickBestChannelCached, always over the full CHANNELS_24_GHZ set.
     */
    public Pair<Integer, ScanResultItem> pickBestChannelAll(ScanResultItem current) {
        Map<Integer, List<ScanResultItem>> byChannel =
                collectSameChannelNeighbours(current, scanCache.getResults(), WiFiChannels.CHANNELS_24_GHZ);
        return chooseStrongestCandidate(current, byChannel);
    }

    /**
     * Creates an empty bucket for each allowed channel whose channel group, worked out from the
     * channel's frequency, equals the current AP's width. LinkedHashMap keeps the iteration order
     * of allowedChannels, and that order decides which free channel chooseStrongestCandidate
     * returns first. An unknown width gives an empty map.
     */
    public Map<Integer, List<ScanResultItem>> createChannelBuckets(ScanResultItem current, Set<Integer> allowedChannels) {
        Integer width = current.getChannelWidth();
        Map<Integer, List<ScanResultItem>> byChannel = new LinkedHashMap<Integer, List<ScanResultItem>>();
        if (width == null) {
            return byChannel;
        }
        for (Integer channel : allowedChannels) {
            int freq = wifiUtils.channelToFrequency(channel);
            if (width.equals(wifiUtils.getChannelGroup(freq))) {
                byChannel.put(channel, new ArrayList<ScanResultItem>());
            }
        }
        return byChannel;
    }

    /**
     * 2.4 GHz twin of collectOverlapNeighbours. It takes the first non-5 GHz result per BSSID and
     * drops the current network. Each remaining result is wrapped as a WifiAccessPoint24Ghz and
     * placed in the buckets of the channels it reports.
     */
    private Map<Integer, List<ScanResultItem>> collectSameChannelNeighbours(ScanResultItem current,
                                                                            List<ScanResultItem> scanResults,
                                                                            Set<Integer> allowedChannels) {
        List<ScanResultItem> copy = filterUniqueNarrow(scanResults, false);
        String currentOui = macMiddleOctets(current.getBssid());
        // skip APs from the same network as the current one
        for (Iterator<ScanResultItem> it = copy.iterator(); it.hasNext(); ) {
            ScanResultItem res = it.next();
            if (currentOui != null && currentOui.equalsIgnoreCase(macMiddleOctets(res.getBssid()))) {
                it.remove();
            }
        }

        Map<Integer, List<ScanResultItem>> byChannel = createChannelBuckets(current, allowedChannels);
        for (ScanResultItem scanResult : copy) {
            WifiAccessPoint24Ghz peer = createChannelPeer(scanResult, allowedChannels);
            if (peer == null) {
                continue;
            }
            for (Integer channel : peer.getChannels()) {
                List<ScanResultItem> bucket = byChannel.get(channel);
                if (bucket != null) {
                    bucket.add(scanResult);
                }
            }
        }
        return byChannel;
    }

    /**
     * 2.4 GHz twin of findOverlapPeers. Its candidates come from buildChannelCandidates, whose
     * channel lists have already been updated with the APs on channels 3 and 11 that report
     * bandwidth 1.
     */
    private List<ScanResultItem> findSameChannelPeers(ScanResultItem current, Set<Integer> allowedChannels) {
        Integer currentBw = current.getChannelWidth();
        List<ScanResultItem> peers = new ArrayList<ScanResultItem>();
        if (currentBw == null) {
            return peers;
        }
        WifiAccessPoint currentAp = createChannelPeer(current, allowedChannels);
        if (currentAp == null) {
            return peers;
        }

        List<WifiAccessPoint24Ghz> candidates = buildChannelCandidates(allowedChannels);
        for (WifiAccessPoint24Ghz candidate : candidates) {
            if (!candidate.getChannels().contains(currentAp.getChannelNumber())) {
                continue;
            }
            ScanResultItem candidateResult = candidate.getOwner();
            String candidateBssid = candidateResult.getBssid();
            if (!differsInMiddleOctets(current, candidateBssid)) {
                continue;
            }

            if (peers.isEmpty()) {
                peers.add(candidateResult);
            } else {
                for (ScanResultItem peer : new ArrayList<ScanResultItem>(peers)) {
                    boolean diffFromCurrent = differsInMiddleOctets(peer, candidateBssid);
                    if (diffFromCurrent && !peers.contains(candidateResult)) {
                        peers.add(candidateResult);
                    }
                }
            }
        }
        candidates.remove(currentAp);
        return peers;
    }

    // Prefers the current channel when it is free, then any free channel,
    // otherwise the channel of the neighbour with the largest level gap below the current one.
    private Pair<Integer, ScanResultItem> chooseStrongestCandidate(ScanResultItem current,
                                                                   Map<Integer, List<ScanResultItem>> byChannel) {
        int currentChannel = wifiUtils.getChannel(current);
        List<ScanResultItem> sameChannel = byChannel.get(currentChannel);
        // A null list means the current channel has no bucket (wrong width or not allowed), so the
        // search goes on over the other channels.
        if (sameChannel != null && sameChannel.isEmpty()) {
            return new Pair<Integer, ScanResultItem>(currentChannel, null);
        }
        ScanResultItem selected = null;
        Integer bestGap = null;
        for (Map.Entry<Integer, List<ScanResultItem>> entry : byChannel.entrySet()) {
            List<ScanResultItem> items = entry.getValue();
            // Buckets are visited in allowedChannels order, so the first free one wins even if
            // later ones are also free.
            if (items.isEmpty()) {
                return new Pair<Integer, ScanResultItem>(entry.getKey(), null);
            }
            for (ScanResultItem item : items) {
                // Example: with the current AP at -50 and neighbours at -70 and -60, the gaps are
                // 20 and 10, so the -70 AP is selected. The returned channel is that AP's own
                // channel from wifiUtils, not the bucket key.
                int gap = current.getLevel() - item.getLevel();
                if (bestGap == null || gap > bestGap) {
                    bestGap = gap;
                    selected = item;
                }
            }
        }
        // An empty bucket map selects nothing, so the current channel is returned with a null AP.
        return new Pair<Integer, ScanResultItem>(selected != null ? wifiUtils.getChannel(selected) : currentChannel,
                selected);
    }

    /**
     * Dispatches on the current AP's band and passes along the matching allowed-channel set.
     */
    public List<ScanResultItem> findPeers(ScanResultItem current, Set<Integer> allowedChannelFor5, Set<Integer> allowedChannelFor24) {
        boolean is5 = wifiUtils.is5Ghz(current);

        if (is5) {
            return findOverlapPeers(current, allowedChannelFor5);
        } else {
            return findSameChannelPeers(current, allowedChannelFor24);
        }
    }

    /**
     * Counts 2.4 GHz channels of the current width that have no neighbour from another network;
     * three empty buckets out of eleven returns 3.
     */
    public Integer countEmptyChannelsAll(ScanResultItem current) {
        List<Integer> empties = new ArrayList<Integer>();
        Map<Integer, List<ScanResultItem>> byChannel =
                collectSameChannelNeighbours(current, scanCache.getResults(), WiFiChannels.CHANNELS_24_GHZ);
        for (Map.Entry<Integer, List<ScanResultItem>> entry : byChannel.entrySet()) {
            if (entry.getValue().isEmpty()) {
                empties.add(entry.getKey());
            }
        }
        return empties.size();
    }

    /**
     * 5 GHz counterpart of countEmptyChannelsAll, over the caller's allowed channels.
     */
    public int countEmptyChannels(ScanResultItem current, Set<Integer> allowedChannels) {
        List<Integer> empties = new ArrayList<Integer>();
        Map<Integer, List<ScanResultItem>> byChannel =
                collectOverlapNeighbours(current, scanCache.getResults(), allowedChannels);
        for (Map.Entry<Integer, List<ScanResultItem>> entry : byChannel.entrySet()) {
            if (entry.getValue().isEmpty()) {
                empties.add(entry.getKey());
            }
        }
        return empties.size();
    }

    /**
     * Returns octets two to five of a colon-separated MAC, keeping the input's letter case:
     * "AA:BB:CC:DD:EE:FF" gives "BB:CC:DD:EE". Null input, dashes or a wrong octet count give
     * null. Callers compare these keys to decide whether two BSSIDs belong to one network.
     */
    public String macMiddleOctets(String bssid) {
        String MAC_REGEX = "^[A-Fa-f0-9]{2}:[A-Fa-f0-9]{2}:[A-Fa-f0-9]{2}:[A-Fa-f0-9]{2}:[A-Fa-f0-9]{2}:[A-Fa-f0-9]{2}$";
        String octet = null;
        if (bssid != null) {
            Pattern pattern = Pattern.compile(MAC_REGEX);
            Matcher matcher = pattern.matcher(bssid);
            if (matcher.matches()) {
                String[] tokens = bssid.split(":");
                // The end index of copyOfRange is exclusive, so tokens 1 to 4 are kept.
                tokens = Arrays.copyOfRange(tokens,1,5);
                octet = TextUtils.join(":",tokens);
            }
        }
        return octet;
    }

    /**
     * True only when the other BSSID parses and its middle octets differ, case-sensitively, from
     * the current one's. If the current BSSID does not parse, any other BSSID that parses counts
     * as different.
     */
    public boolean differsInMiddleOctets(ScanResultItem current, String otherBssid) {
        String otherOctets = macMiddleOctets(otherBssid);
        return otherOctets != null && !otherOctets.equals(macMiddleOctets(current.getBssid()));
    }

    /**
     * Returns the highest level among the band's peers, or null when none qualify. On 5 GHz a peer
     * must also sit on an allowed 5 GHz channel itself. On 2.4 GHz only peers on exactly the
     * current frequency and from another network count. Peers at -72 and -64 give -64.
     */
    public Integer strongestPeerLevel(ScanResultItem current, Set<Integer> channelFor24Ghz, Set<Integer> channelFor5Ghz) {
        Integer strongest = null;
        boolean is5 = wifiUtils.is5Ghz(current);
        if (is5) {
            for (ScanResultItem other : findOverlapPeers(current, channelFor5Ghz)) {
                if (!channelFor5Ghz.contains(wifiUtils.getChannel(other))) {
                    continue;
                }
                // The first level seeds the maximum; the comparison after it then leaves it
                // unchanged.
                if (strongest == null) {
                    strongest = other.getLevel();
                }
                if (other.getLevel() > strongest) {
                    strongest = other.getLevel();
                }
            }
        } else {
            for (ScanResultItem other : findSameChannelPeers(current, channelFor24Ghz)) {
                if (other.getFrequency() != current.getFrequency()) {
                    continue;
                }
                int channel = wifiUtils.frequencyToChannel(current.getFrequency());
                int otherChannel = wifiUtils.frequencyToChannel(other.getFrequency());
                if (channel != otherChannel) {
                    continue;
                }
                if (!differsInMiddleOctets(current, other.getBssid())) continue;

                if (strongest == null) {
                    strongest = other.getLevel();
                }
                if (other.getLevel() > strongest) {
                    strongest = other.getLevel();
                }
            }
        }
        return strongest;
    }

    /**
     * Builds 2.4 GHz models, one per middle-octet key, for results on allowed channels with a
     * known width. APs on channel 3 or 11 that report bandwidth 1 are kept per channel, and a
     * later one on the same channel replaces the earlier one. Every model's channel set is updated
     * only after the whole list is built, so each update sees the complete map.
     */
    private List<WifiAccessPoint24Ghz> buildChannelCandidates(Set<Integer> allowedChannels) {
        List<WifiAccessPoint24Ghz> all = new ArrayList<WifiAccessPoint24Ghz>();
        Map<Integer, WifiAccessPoint24Ghz> overlapping20 = new HashMap<Integer, WifiAccessPoint24Ghz>();
        for (ScanResultItem item : getNarrowBandItems(true)) {
            int freq = wifiUtils.getFrequency(item);
            int channel = wifiUtils.frequencyToChannel(freq);
            if (!allowedChannels.contains(channel)) {
                continue;
            }
            WifiAccessPoint24Ghz ap = createChannelPeer(item, allowedChannels);
            if (ap == null) {
                continue;
            }
            all.add(ap);
            if (channel == 3 || channel == 11) {
                if (ap.getBandwidth() == 1) {
                    overlapping20.put(channel, ap);
                }
            }
        }
        for (WifiAccessPoint24Ghz ap : all) {
            ap.updateChannels(overlapping20);
        }
        return all;
    }

    /**
     * Cached 5 GHz results, first per full BSSID.
     */
    public List<ScanResultItem> getUniqueWideItems() {
        return getWideBandItems(false);
    }

    public List<ScanResultItem> getWideBandItems(boolean withOui) {
        List<ScanResultItem> source = scanCache.getResults();
        return filterUniqueWide(source, withOui);
    }

    /**
     * Keeps the first 5 GHz result per key; the key is the full BSSID or, with withOui, its middle
     * octets. In that case all malformed BSSIDs share the null key, so only one of them survives.
     * The returned order follows HashMap iteration, not input order.
     */
    public List<ScanResultItem> filterUniqueWide(List<ScanResultItem> source, boolean withOui) {
        Map<String, ScanResultItem> map = new HashMap<String, ScanResultItem>();
        for (ScanResultItem scanResultItem : source) {
            String ID = scanResultItem.getBssid();
            if (withOui) {
                ID = macMiddleOctets(ID);
            }
            if (wifiUtils.is5Ghz(scanResultItem) && !map.containsKey(ID)) {
                map.put(ID, scanResultItem);
            }
        }
        return new ArrayList<ScanResultItem>(map.values());
    }

    /**
     * Keeps results at or above the band's floor: -75 on 5 GHz passes a -80 floor but fails a -70
     * one.
     */
    public List<ScanResultItem> filterByMinLevel(List<ScanResultItem> source, int minDbm24Ghz, int minDbm5Ghz) {
        List<ScanResultItem> result = new ArrayList<ScanResultItem>();
        for (ScanResultItem item : source) {
            int minLevel = wifiUtils.is5Ghz(item) ? minDbm5Ghz : minDbm24Ghz;
            if (item.getLevel() >= minLevel) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Keeps results no more than the band's range below the current level. Stronger ones always
     * pass because the difference is negative. With the current AP at -50 and a range of 10, -58
     * passes and -65 does not.
     */
    public List<ScanResultItem> filterWithinLevelRange(List<ScanResultItem> source, ScanResultItem current,
                                                       int rangeDb24Ghz, int rangeDb5Ghz) {
        List<ScanResultItem> out = new ArrayList<ScanResultItem>();
        for (ScanResultItem item : source) {
            int range = wifiUtils.is5Ghz(item) ? rangeDb5Ghz : rangeDb24Ghz;
            if (current.getLevel() - item.getLevel() <= range) {
                out.add(item);
            }
        }
        return out;
    }

    /**
     * Other networks in the cache that advertise the current SSID.
     */
    public List<ScanResultItem> findSameSsidOthers(ScanResultItem current) {
        List<ScanResultItem> source = scanCache.getResults();
        return findSameSsidUniqueMac(source, current);
    }

    /**
     * Returns one result per other middle-octet key whose SSID matches the current one, ignoring
     * case; results sharing the current key are skipped. A current BSSID that does not parse gives
     * an empty list, and other BSSIDs that do not parse share one null key.
     */
    public List<ScanResultItem> findSameSsidUniqueMac(List<ScanResultItem> source, ScanResultItem current) {
        String ssid = current.getSsid();
        String token = macMiddleOctets(current.getBssid());
        Map<String, ScanResultItem> unique = new HashMap<String, ScanResultItem>();
        if (token != null) {
            for (ScanResultItem item : source) {
                String oui = macMiddleOctets(item.getBssid());
                if (token.equalsIgnoreCase(oui)) {
                    continue;
                }
                if (!unique.containsKey(oui) && item.getSsid().equalsIgnoreCase(ssid)) {
                    unique.put(oui, item);
                }
            }
        }
        return new ArrayList<ScanResultItem>(unique.values());
    }

    /**
     * Removes the first entry equal to current (same BSSID and SSID) from a copy, then returns the
     * highest-level remaining entry. Ties keep the earlier entry, an empty remainder gives null,
     * and the caller's list is left unchanged.
     */
    public ScanResultItem findStrongestOther(ScanResultItem current, List<ScanResultItem> others) {
        ScanResultItem maxLevel = null;
        ArrayList<ScanResultItem> result = new ArrayList<ScanResultItem>(others);
        result.remove(current);
        for (ScanResultItem item : result) {
            if (maxLevel == null || item.getLevel() > maxLevel.getLevel()) {
                maxLevel = item;
            }
        }
        return maxLevel;
    }

    public List<ScanResultItem> getUniqueNarrowItems() {
        return getNarrowBandItems(false);
    }

    public List<ScanResultItem> getNarrowBandItems(boolean includeOui) {
        List<ScanResultItem> source = scanCache.getResults();
        return filterUniqueNarrow(source, includeOui);
    }

    /**
     * 2.4 GHz mirror of filterUniqueWide: keeps the first non-5 GHz result per BSSID or
     * middle-octet key.
     */
    public List<ScanResultItem> filterUniqueNarrow(List<ScanResultItem> source, boolean includeOui) {
        Map<String, ScanResultItem> map = new HashMap<String, ScanResultItem>();
        for (ScanResultItem scanResultItem : source) {
            String ID = scanResultItem.getBssid();
            if (includeOui) {
                ID = macMiddleOctets(ID);
            }
            if (!wifiUtils.is5Ghz(scanResultItem) && !map.containsKey(ID)) {
                map.put(ID, scanResultItem);
            }
        }
        return new ArrayList<ScanResultItem>(map.values());
    }

    /**
     * Finds the cached entry with exactly the connection's BSSID and its SSID after stripQuotes,
     * and returns that entry's channel width, which may be null. With no match it falls back to
     * the width the connection reports.
     */
    public Integer findChannelByKey(WifiStatusReader.WifiWrapper wifiInfo) {
        for (ScanResultItem scanResultItem : scanCache.getResults()) {
            if (scanResultItem.getBssid().equals(wifiInfo.getBssid())
                    && scanResultItem.getSsid().equals(stripQuotes(wifiInfo.getSsid()))) {
                return scanResultItem.getChannelWidth();
            }
        }
        return wifiInfo.getBandWidth();
    }

    /**
     * Same match but ignoring case, returning the entry itself or null.
     */
    public ScanResultItem findByNetworkKey(WifiStatusReader.WifiWrapper wifiInfo) {
        for (ScanResultItem scanResultItem : scanCache.getResults()) {
            if (scanResultItem.getSsid().equalsIgnoreCase(stripQuotes(wifiInfo.getSsid()))
                    && scanResultItem.getBssid().equalsIgnoreCase(wifiInfo.getBssid())) {
                return scanResultItem;
            }
        }
        return null;
    }

    /**
     * One 5 GHz model per middle-octet key, for cached results on allowed channels with a known
     * width.
     */
    private List<WifiAccessPoint5Ghz> findOverlapCandidates(Set<Integer> allowedChannels) {
        List<WifiAccessPoint5Ghz> byFrequency = new ArrayList<WifiAccessPoint5Ghz>();
        for (ScanResultItem scanResultItem : getWideBandItems(true)) {
            int freq = wifiUtils.getFrequency(scanResultItem);
            int channel = wifiUtils.frequencyToChannel(freq);
            if (allowedChannels.contains(channel)) {
                WifiAccessPoint5Ghz ap = createOverlapPeer(scanResultItem, allowedChannels);
                if (ap != null) {
                    byFrequency.add(ap);
                }
            }
        }
        return byFrequency;
    }

    /**
     * Above SDK 17, returns the text inside surrounding double quotes, so "\"Home\"" gives "Home";
     * null or unquoted input gives null. At 17 or below the value passes through unchanged.
     */
    public String stripQuotes(String value) {
        String out = value;
        if (sdkVersion > 17) {
            out = null;
            if (value != null && value.startsWith("\"") && value.endsWith("\"")) {
                out = value.substring(1, value.length() - 1);
            }
        }
        return out;
    }

}
