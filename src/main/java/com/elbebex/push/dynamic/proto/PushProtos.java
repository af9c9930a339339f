/*
 * Defines hand-written protobuf-style messages on top of Payload. Each message pairs every field
 * with a has-flag, so writeTo emits only the fields that were set or parsed. mergeFrom reads tags
 * from a CodedInput until it gets tag 0 or a skip fails, filling fields and building nested
 * messages through readMessage. writeTo and computeSerializedSize must list the same fields with
 * the same encodings. The nested types link up as follows: Batch carries Detail, RegisterInfo
 * carries Item and AccountInfo, RegisterInfoList and RegisterRequest carry RegisterInfo, and
 * RegisterRequest also carries Profile. Every message caches its size in memoizedSize, and only
 * computeSerializedSize refreshes that cache.
 */
package com.elbebex.push.dynamic.proto;

import com.elbebex.push.dynamic.wire.codec.CodedInput;
import com.elbebex.push.dynamic.wire.codec.CodedOutput;
import com.elbebex.push.dynamic.wire.codec.Payload;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf-style messages.
 */
public final class PushProtos {

    /**
     * A single int32 at field 1, written only after setValue. There is no getter, so a parsed
     * value can only be written back out.
     */
    public static final class Score extends Payload {

        /**
         * Stays 0 until setValue or mergeFrom runs. hasValue, not a non-zero value, decides
         * whether field 1 is written, so an explicit 0 still goes out.
         */
        private int value = 0;
        private boolean hasValue;

        /**
         * Returns this so calls can chain. Once called, field 1 is written even for 0, which costs
         * 2 bytes: one tag byte 8 and one varint byte 0.
         */
        public final Score setValue(int value) {
            this.hasValue = true;
            this.value = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutput output) throws IOException {
            // An unset Score writes zero bytes, which agrees with computeSerializedSize returning
            // 0 for it.
            if (this.hasValue) {
                output.writeInt32(1, this.value);
            }
        }

        @Override
        public Payload mergeFrom(CodedInput input) {
            // Each pass reads one tag and handles one field, and continue moves on to the next
            // tag. Values read by an earlier mergeFrom call stay in place, because nothing here
            // clears hasValue or value.
            while (true) {
                int tag = input.readTag();
                // Tags follow the protobuf rule (field number << 3) | wire type, so 8 is field 1
                // as a varint. A field that arrives with a different wire type from the one listed
                // goes to default and is skipped.
                switch (tag) {
                    // Tag 0 leaves the switch and returns the message. No field may have number 0,
                    // so it never matches a real field.
                    case 0:
                        break;
                    case 8:
                        // Parsing goes through setValue, so a parsed field 1 sets hasValue and
                        // writeTo emits it again. If field 1 repeats, the last value wins.
                        setValue(input.readInt32());
                        continue;
                    // Unknown tags are skipped and dropped, so a parse-then-write round trip loses
                    // them. When skipField returns false, the switch falls through to the return
                    // and parsing ends with the fields read so far.
                    default:
                        if (input.skipField(tag)) {
                            continue;
                        }
                }
                return this;
            }
        }

        /**
         * -1 means not yet computed; any real size is 0 or more.
         */
        private int memoizedSize = -1;

        /**
         * Returns the cached size once it has been computed. Setters leave the cache untouched, so
         * a size read before a later change keeps its old value until computeSerializedSize runs
         * again.
         */
        @Override
        public int getSerializedSize() {
            // The test is < 0 rather than == 0 because 0 is a real size. This way an empty message
            // is computed once instead of on every call.
            if (memoizedSize < 0) {
                computeSerializedSize();
            }
            return this.memoizedSize;
        }

        /**
         * Must count exactly the fields and encodings that writeTo emits, because an enclosing
         * message's length prefix for this one comes from this size. Example: value 1 costs 1 tag
         * byte plus 1 varint byte, so 2 in all.
         */
        @Override
        public int computeSerializedSize() {
            int size = 0;
            if (hasValue) {
                size += CodedOutput.computeInt32Size(1, this.value);
            }
            // Storing the size here means that calling computeSerializedSize directly also
            // refreshes what getSerializedSize returns afterwards.
            this.memoizedSize = size;
            return size;
        }
    }


    /**
     * Same layout as Score, but only mergeFrom sets the value. A Counter built in code writes
     * nothing and has size 0.
     */
    public static final class Counter extends Payload {

        /**
         * Only mergeFrom changes value and hasValue. getValue returns 0 both when field 1 was
         * absent and when it arrived as 0, since the flag is not exposed.
         */
        private int value = 0;
        private boolean hasValue;

        public final int getValue() {
            return value;
        }

        @Override
        public void writeTo(CodedOutput output) throws IOException {
            if (this.hasValue) {
                output.writeInt32(1, this.value);
            }
        }

        @Override
        public Payload mergeFrom(CodedInput input) {
            // Follows the same loop as Score.mergeFrom: tag 8 is field 1, tag 0 ends the loop, and
            // other tags are skipped. Fields read by an earlier call remain set.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        break;
                    case 8:
                        // Set directly because Counter has no setter. When field 1 appears more
                        // than once, the last occurrence wins.
                        this.hasValue = true;
                        this.value = input.readInt32();
                        continue;
                    default:
                        if (input.skipField(tag)) {
                            continue;
                        }
                }
                return this;
            }
        }

        /**
         * Only mergeFrom can change value, so a size computed after the last mergeFrom matches the
         * content. A later mergeFrom still leaves the old size cached until computeSerializedSize
         * runs again.
         */
        private int memoizedSize = -1;

        @Override
        public int getSerializedSize() {
            if (memoizedSize < 0) {
                computeSerializedSize();
            }
            return this.memoizedSize;
        }

        @Override
        public int computeSerializedSize() {
            int size = 0;
            if (hasValue) {
                // Example: value 300 needs two varint bytes, so together with the tag byte the
                // size is 3.
                size += CodedOutput.computeInt32Size(1, this.value);
            }
            this.memoizedSize = size;
            return size;
        }
    }


    /**
     * id is a zigzag-encoded sint32 at field 1 and name a string at field 2. Tag 18 is 2 << 3 | 2,
     * field 2 length-delimited.
     */
    public static final class Label extends Payload {

        /**
         * id holds the plain value. Zigzag is applied only on the wire, by writeSInt32 on the way
         * out and readSInt32 on the way in.
         */
        private int id = 0;
        private String name = "";
        private boolean hasId;
        private boolean hasName;

        public final Label setId(int id) {
            this.hasId = true;
            this.id = id;
            return this;
        }

        /**
         * Example: setName("ab") makes field 2 cost 4 bytes: tag 18, a length byte of 2, then the
         * two characters.
         */
        public final Label setName(String name) {
            this.hasName = true;
            this.name = name;
            return this;
        }

        @Override
        public void writeTo(CodedOutput output) throws IOException {
            if (this.hasId) {
                // Zigzag encoding keeps small negative ids short: -1 encodes as 1, a single varint
                // byte, where a plain int32 -1 would take ten.
                output.writeSInt32(1, this.id);
            }
            if (this.hasName) {
                output.writeString(2, this.name);
            }
        }

        @Override
        public Payload mergeFrom(CodedInput input) {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        break;
                    case 8:
                        // readSInt32 undoes the zigzag step, so a wire varint 3 becomes -2 and a
                        // wire varint 4 becomes 2.
                        setId(input.readSInt32());
                        continue;
                    case 18:
                        // Tag 18 carries a length prefix followed by that many bytes. readString
                        // consumes all of them before the next tag is read.
                        setName(input.readString());
                        continue;
                    default:
                        if (input.skipField(tag)) {
                            continue;
                        }
                }
                return this;
            }
        }

        private int memoizedSize = -1;

        @Override
        public int getSerializedSize() {
            if (memoizedSize < 0) {
                computeSerializedSize();
            }
            return this.memoizedSize;
        }

        @Override
        public int computeSerializedSize() {
            int size = 0;
            if (hasId) {
                // Must stay computeSInt32Size to match writeSInt32 in writeTo. Mixing sint32 and
                // int32 sizes gives a wrong length for any negative id.
                size += CodedOutput.computeSInt32Size(1, this.id);
            }
            if (hasName) {
                // Counts the tag byte, the length prefix and the string bytes, the same three
                // parts that writeString emits.
                size += CodedOutput.computeStringSize(2, this.name);
            }
            this.memoizedSize = size;
            return size;
        }
    }


    /**
     * Fields are filled only by mergeFrom; there are no setters. rank has no getter.
     */
    public static final class Detail extends Payload {

        /**
         * Each value has a matching has-flag. The getters return these defaults when a field never
         * arrived, so callers cannot tell an absent field from one sent with its default value.
         */
        private int sequence = 0;
        private String requestId = "";
        private String body = "";
        private int sequenceType = 0;
        /**
         * rank is stored after zigzag decoding. Because it has no getter, it only leaves the
         * object through writeTo.
         */
        private int rank = 0;
        private String tag = "";
        private boolean hasSequence;
        private boolean hasRequestId;
        private boolean hasBody;
        private boolean hasSequenceType;
        private boolean hasRank;
        private boolean hasTag;

        public final int getSequence() {
            return sequence;
        }

        public final String getRequestId() {
            return requestId;
        }

        public final String getBody() {
            return body;
        }

        public final int getSequenceType() {
            return sequenceType;
        }

        public final String getTag() {
            return tag;
        }

        @Override
        public void writeTo(CodedOutput output) throws IOException {
            // Fields go out in ascending number order, 1 to 6, each guarded by its flag. A Detail
            // parsed from input therefore writes back exactly the known fields that the input
            // held.
            if (this.hasSequence) {
                output.writeInt32(1, this.sequence);
            }
            if (this.hasRequestId) {
                output.writeString(2, this.requestId);
            }
            if (this.hasBody) {
                output.writeString(3, this.body);
            }
            if (this.hasSequenceType) {
                output.writeInt32(4, this.sequenceType);
            }
            if (this.hasRank) {
                output.writeSInt32(5, this.rank);
            }
            if (this.hasTag) {
                output.writeString(6, this.tag);
            }
        }

        @Override
        public Payload mergeFrom(CodedInput input) {
            // Fields absent from this input keep whatever an earlier mergeFrom set, because
            // nothing here resets flags or values. Set directly, since Detail has no setters.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        break;
                    case 8:
                        this.hasSequence = true;
                        this.sequence = input.readInt32();
                        continue;
                    case 18:
                        this.hasRequestId = true;
                        this.requestId = input.readString();
                        continue;
                    case 26:
                        this.hasBody = true;
                        this.body = input.readString();
                        continue;
                    case 32:
                        // Tag 32 is field 4 as a varint, read as int32 to match writeInt32 and
                        // computeInt32Size.
                        this.hasSequenceType = true;
                        this.sequenceType = input.readInt32();
                        continue;
                    // Tag 40 is field 5 as a varint, decoded with zigzag to match writeSInt32.
                    case 40:
                        this.hasRank = true;
                        this.rank = input.readSInt32();
                        continue;
                    case 50:
                        this.hasTag = true;
                        // Assigns through this.tag, because inside this method a bare tag names
                        // the int local that holds the current wire tag.
                        this.tag = input.readString();
                        continue;
                    default:
                        if (input.skipField(tag)) {
                            continue;
                        }
                }
                return this;
            }
        }

        private int memoizedSize = -1;

        @Override
        public int getSerializedSize() {
            if (memoizedSize < 0) {
                computeSerializedSize();
            }
            return this.memoizedSize;
        }

        @Override
        public int computeSerializedSize() {
            int size = 0;
            if (hasSequence) {
                size += CodedOutput.computeInt32Size(1, this.sequence);
            }
            if (hasRequestId) {
                size += CodedOutput.computeStringSize(2, this.requestId);
            }
            if (hasBody) {
                size += CodedOutput.computeStringSize(3, this.body);
            }
            if (hasSequenceType) {
                size += CodedOutput.computeInt32Size(4, this.sequenceType);
            }
            if (hasRank) {
                // Example: rank -3 zigzags to 5, a single varint byte, so field 5 costs 2 bytes
                // with its tag.
                size += CodedOutput.computeSInt32Size(5, this.rank);
            }
            if (hasTag) {
                size += CodedOutput.computeStringSize(6, this.tag);
            }
            this.memoizedSize = size;
            return size;
        }
    }


    /**
     * A repeated Detail at field 1 plus an optional int32 sync type at field 2, taken from the
     * wire as sent.
     */
    public static final class Batch extends Payload {

        /**
         * Starts as the shared immutable empty list and is replaced by an ArrayList on the first
         * added item, so an empty batch allocates nothing.
         */
        private List<Detail> items = Collections.emptyList();
        /**
         * Field 2 as an int32. Batch has no setters, so only mergeFrom sets syncType and
         * hasSyncType.
         */
        private int syncType = 0;
        private boolean hasSyncType;

        /**
         * Returns the backing list, not a copy: the immutable empty list when no item was read,
         * otherwise the live ArrayList.
         */
        public final List<Detail> getItems() {
            return this.items;
        }

        /**
         * Counts the held items without allocating, and returns 0 for a batch that held no field
         * 1.
         */
        public final int getItemsCount() {
            return this.items.size();
        }

        public final int getSyncType() {
            return syncType;
        }

        @Override
        public void writeTo(CodedOutput output) throws IOException {
            // Each element is written as its own tagged, length-prefixed entry, in list order. An
            // empty list writes nothing.
            for (Detail element : items) {
                // Example: a Detail whose size is 4 takes 6 bytes here: the tag byte 10, a length
                // byte of 4, and the 4 message bytes.
                output.writeMessage(1, element);
            }
            if (this.hasSyncType) {
                output.writeInt32(2, this.syncType);
            }
        }

        @Override
        public Payload mergeFrom(CodedInput input) {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        break;
                    case 10:
                        // Each occurrence of tag 10 appends a new Detail, so items keep wire
                        // order. A second mergeFrom call appends to the items already held.
                        final Detail item = new Detail();
                        // readMessage fills the fresh Detail from the next embedded message, so
                        // every item is parsed into its own object and none share state.
                        input.readMessage(item);
                        // The empty check swaps out the immutable empty list before the first add.
                        // Nothing removes items, so an empty list here is always that shared one.
                        if (this.items.isEmpty()) {
                            this.items = new ArrayList<Detail>();
                        }
                        this.items.add(item);
                        continue;
                    case 16:
                        // Tag 16 is field 2 as a varint. A later occurrence overwrites the earlier
                        // sync type instead of adding to it.
                        this.hasSyncType = true;
                        this.syncType = input.readInt32();
                        continue;
                    default:
                        if (input.skipField(tag)) {
                            continue;
                        }
                }
                return this;
            }
        }

        private int memoizedSize = -1;

        @Override
        public int getSerializedSize() {
            if (memoizedSize < 0) {
                computeSerializedSize();
            }
            return this.memoizedSize;
        }

        @Override
        public int computeSerializedSize() {
            int size = 0;
            // Each entry costs its tag, its length prefix and the Detail's own size.
            for (Detail element : this.items) {
                size += CodedOutput.computeMessageSize(1, element);
            }
            if (hasSyncType) {
                size += CodedOutput.computeInt32Size(2, this.syncType);
            }
            this.memoizedSize = size;
            return size;
        }
    }


    /**
     * resultCode (int32), pushId (int64) and serverTime are filled only by mergeFrom.
     */
    public static final class RegisterResponse extends Payload {

        /**
         * All three values come only from mergeFrom. The getters return 0, 0 and the empty string
         * when the input left a field out.
         */
        private int resultCode = 0;
        /**
         * pushId is a long because field 2 is an int64. writeInt64, readInt64 and computeInt64Size
         * all use that same width.
         */
        private long pushId = 0;
        private String serverTime = "";
        private boolean hasResultCode;
        private boolean hasPushId;
        private boolean hasServerTime;

        public final int getResultCode() {
            return resultCode;
        }

        public final long getPushId() {
            return pushId;
        }

        public final String getServerTime() {
            return serverTime;
        }

        @Override
        public void writeTo(CodedOutput output) throws IOException {
            if (this.hasResultCode) {
                output.writeInt32(1, this.resultCode);
            }
            if (this.hasPushId) {
                // Writing as int64 keeps all 64 bits, so a parsed pushId round-trips unchanged.
                output.writeInt64(2, this.pushId);
            }
            if (this.hasServerTime) {
                output.writeString(3, this.serverTime);
            }
        }

        @Override
        public Payload mergeFrom(CodedInput input) {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        break;
                    case 8:
                        this.hasResultCode = true;
                        // Tag 8 is field 1 as a varint, read as int32 to match how writeTo emits
                        // it.
                        this.resultCode = input.readInt32();
                        continue;
                    // Tag 16 is field 2 as a varint. It is read as int64, so values beyond the int
                    // range are kept.
                    case 16:
                        this.hasPushId = true;
                        this.pushId = input.readInt64();
                        continue;
                    case 26:
                        this.hasServerTime = true;
                        // Tag 26 is field 3, length-delimited. The string is stored as read and
                        // later written back with the same tag.
                        this.serverTime = input.readString();
                        continue;
                    default:
                        if (input.skipField(tag)) {
                            continue;
                        }
                }
                return this;
            }
        }

        private int memoizedSize = -1;

        @Override
        public int getSerializedSize() {
            if (memoizedSize < 0) {
                computeSerializedSize();
            }
            return this.memoizedSize;
        }

        @Override
        public int computeSerializedSize() {
            int size = 0;
            if (hasResultCode) {
                size += CodedOutput.computeInt32Size(1, this.resultCode);
            }
            if (hasPushId) {
                // Example: pushId 300 needs two varint bytes, so field 2 costs 3 bytes with its
                // tag.
                size += CodedOutput.computeInt64Size(2, this.pushId);
            }
            if (hasServerTime) {
                size += CodedOutput.computeStringSize(3, this.serverTime);
            }
            this.memoizedSize = size;
            return size;
        }
    }


    /**
     * Three optional strings at fields 1 to 3, all length-delimited, with tags 10, 18 and 26.
     */
    public static final class AccountInfo extends Payload {

        /**
         * Filled by chained setters when built in code, or by mergeFrom when parsed. There are no
         * getters, so the values leave the object only through writeTo.
         */
        private String accountId = "";
        private String accountType = "";
        private String accountToken = "";
        private boolean hasAccountId;
        private boolean hasAccountType;
        private boolean hasAccountToken;

        /**
         * Returns this so the three setters chain. Example: setAccountId("abc") makes field 1 cost
         * 5 bytes: tag 10, length 3, and the three characters.
         */
        public final AccountInfo setAccountId(String accountId) {
            this.hasAccountId = true;
            this.accountId = accountId;
            return this;
        }

        public final AccountInfo setAccountType(String accountType) {
            this.hasAccountType = true;
            this.accountType = accountType;
            return this;
        }

        public final AccountInfo setAccountToken(String accountToken) {
            this.hasAccountToken = true;
            this.accountToken = accountToken;
            return this;
        }

        @Override
        public void writeTo(CodedOutput output) throws IOException {
            if (this.hasAccountId) {
                output.writeString(1, this.accountId);
            }
            if (this.hasAccountType) {
                output.writeString(2, this.accountType);
            }
            if (this.hasAccountToken) {
                output.writeString(3, this.accountToken);
            }
        }

        @Override
        public Payload mergeFrom(CodedInput input) {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        break;
                    case 10:
                        // Reusing the setters during parsing keeps parsed fields flagged, so
                        // writeTo emits them again. If a field repeats, the last string wins.
                        setAccountId(input.readString());
                        continue;
                    case 18:
                        setAccountType(input.readString());
                        continue;
                    case 26:
                        setAccountToken(input.readString());
                        continue;
                    default:
                        if (input.skipField(tag)) {
                            continue;
                        }
                }
                return this;
            }
        }

        private int memoizedSize = -1;

        @Override
        public int getSerializedSize() {
            if (memoizedSize < 0) {
                computeSerializedSize();
            }
            return this.memoizedSize;
        }

        @Override
        public int computeSerializedSize() {
            int size = 0;
            if (hasAccountId) {
                // Each present string adds its tag byte, its length prefix and its bytes, in the
                // same order writeTo uses.
                size += CodedOutput.computeStringSize(1, this.accountId);
            }
            if (hasAccountType) {
                size += CodedOutput.computeStringSize(2, this.accountType);
            }
            if (hasAccountToken) {
                size += CodedOutput.computeStringSize(3, this.accountToken);
            }
            this.memoizedSize = size;
            return size;
        }
    }


    /**
     * Five optional strings at fields 1 to 5. Their tags run 10, 18, 26, 34, 42, that is field <<
     * 3 | 2.
     */
    public static final class Profile extends Payload {

        /**
         * All five fields are strings, so every tag has wire type 2 and follows the same size
         * rule: tag byte, length prefix, then the bytes.
         */
        private String phone = "";
        private String mail = "";
        private String netType = "";
        private String bssid = "";
        private String ssid = "";
        private boolean hasPhone;
        private boolean hasMail;
        private boolean hasNetType;
        private boolean hasBssid;
        private boolean hasSsid;

        /**
         * Each setter raises its flag, so the field is written even when the value equals the
         * default. Each returns this for chaining.
         */
        public final Profile setPhone(String phone) {
            this.hasPhone = true;
            this.phone = phone;
            return this;
        }

        public final Profile setMail(String mail) {
            this.hasMail = true;
            this.mail = mail;
            return this;
        }

        public final Profile setNetType(String netType) {
            this.hasNetType = true;
            this.netType = netType;
            return this;
        }

        public final Profile setBssid(String bssid) {
            this.hasBssid = true;
            this.bssid = bssid;
            return this;
        }

        public final Profile setSsid(String ssid) {
            this.hasSsid = true;
            this.ssid = ssid;
            return this;
        }

        @Override
        public void writeTo(CodedOutput output) throws IOException {
            if (this.hasPhone) {
                output.writeString(1, this.phone);
            }
            if (this.hasMail) {
                output.writeString(2, this.mail);
            }
            if (this.hasNetType) {
                output.writeString(3, this.netType);
            }
            if (this.hasBssid) {
                output.writeString(4, this.bssid);
            }
            if (this.hasSsid) {
                output.writeString(5, this.ssid);
            }
        }

        @Override
        public Payload mergeFrom(CodedInput input) {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        break;
                    case 10:
                        setPhone(input.readString());
                        continue;
                    case 18:
                        setMail(input.readString());
                        continue;
                    case 26:
                        setNetType(input.readString());
                        continue;
                    // Tag 34 is field 4 (4 << 3 | 2), and tag 42 below is field 5 (5 << 3 | 2).
                    case 34:
                        setBssid(input.readString());
                        continue;
                    case 42:
                        setSsid(input.readString());
                        continue;
                    default:
                        if (input.skipField(tag)) {
                            continue;
                        }
                }
                return this;
            }
        }

        private int memoizedSize = -1;

        @Override
        public int getSerializedSize() {
            if (memoizedSize < 0) {
                computeSerializedSize();
            }
            return this.memoizedSize;
        }

        @Override
        public int computeSerializedSize() {
            // Adds up to five string entries. A Profile with no setter called and nothing parsed
            // has size 0.
            int size = 0;
            if (hasPhone) {
                size += CodedOutput.computeStringSize(1, this.phone);
            }
            if (hasMail) {
                size += CodedOutput.computeStringSize(2, this.mail);
            }
            if (hasNetType) {
                size += CodedOutput.computeStringSize(3, this.netType);
            }
            if (hasBssid) {
                size += CodedOutput.computeStringSize(4, this.bssid);
            }
            if (hasSsid) {
                size += CodedOutput.computeStringSize(5, this.ssid);
            }
            this.memoizedSize = size;
            return size;
        }
    }


    /**
     * Fields 1 to 13 are written in ascending order. items repeats at field 8, and account embeds a
     * AccountInfo at field 12.
     */
    public static final class RegisterInfo extends Payload {

        /**
         * A sint32 id at field 1 and an int32 value at field 2.
         */
        public static final class Item extends Payload {

            /**
             * id goes out zigzag-encoded, while value is a plain int32, so the two fields differ
             * on negative numbers: id -1 costs 1 varint byte, value -1 costs 10.
             */
            private int id = 0;
            private int value = 0;
            private boolean hasId;
            private boolean hasValue;

            public final Item setId(int id) {
                this.hasId = true;
                this.id = id;
                return this;
            }

            public final Item setValue(int value) {
                this.hasValue = true;
                this.value = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutput output) throws IOException {
                if (this.hasId) {
                    output.writeSInt32(1, this.id);
                }
                if (this.hasValue) {
                    output.writeInt32(2, this.value);
                }
            }

            @Override
            public Payload mergeFrom(CodedInput input) {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            break;
                        case 8:
                            // Tag 8 decodes with zigzag to match writeSInt32 for field 1. Tag 16
                            // below reads field 2 as a plain varint.
                            setId(input.readSInt32());
                            continue;
                        case 16:
                            setValue(input.readInt32());
                            continue;
                        default:
                            if (input.skipField(tag)) {
                                continue;
                            }
                    }
                    return this;
                }
            }

            private int memoizedSize = -1;

            @Override
            public int getSerializedSize() {
                if (memoizedSize < 0) {
                    computeSerializedSize();
                }
                return this.memoizedSize;
            }

            @Override
            public int computeSerializedSize() {
                int size = 0;
                if (hasId) {
                    // Must stay computeSInt32Size to match writeSInt32. Example: id -1 gives 1 tag
                    // byte and 1 varint byte, 2 in all.
                    size += CodedOutput.computeSInt32Size(1, this.id);
                }
                if (hasValue) {
                    size += CodedOutput.computeInt32Size(2, this.value);
                }
                this.memoizedSize = size;
                return size;
            }
        }

        /**
         * Field 1 as an int64, tag 8. Read with readInt64, so values beyond the int range are
         * kept.
         */
        private long pushId = 0;
        private String dhid = "";
        private String appId = "";
        private String sdkVersion = "";
        private String uhid = "";
        private String appVersionCode = "";
        private String channel = "";
        /**
         * Starts as the shared empty list and becomes an ArrayList on the first addItems call.
         * Both the builder path and mergeFrom go through addItems.
         */
        private List<Item> items = Collections.emptyList();
        /**
         * extra and priority have no setters, and only mergeFrom sets them. A RegisterInfo built in
         * code therefore never writes fields 9 and 10.
         */
        private String extra = "";
        private int priority = 0;
        private String androidId = "";
        /**
         * Null until setAccount is called or field 12 arrives. hasAccount, not a null check,
         * decides whether field 12 is written.
         */
        private AccountInfo account = null;
        private int notifyEnabled = 0;
        private boolean hasPushId;
        private boolean hasDhid;
        private boolean hasAppId;
        private boolean hasSdkVersion;
        private boolean hasUhid;
        private boolean hasAppVersionCode;
        private boolean hasChannel;
        private boolean hasExtra;
        private boolean hasPriority;
        private boolean hasAndroidId;
        private boolean hasAccount;
        private boolean hasNotifyEnabled;

        public final RegisterInfo setPushId(long pushId) {
            this.hasPushId = true;
            this.pushId = pushId;
            return this;
        }

        /**
         * The only getter in RegisterInfo. Returns the empty string when dhid was never set or
         * read.
         */
        public final String getDhid() {
            return dhid;
        }

        public final RegisterInfo setDhid(String dhid) {
            this.hasDhid = true;
            this.dhid = dhid;
            return this;
        }

        public final RegisterInfo setAppId(String appId) {
            this.hasAppId = true;
            this.appId = appId;
            return this;
        }

        public final RegisterInfo setSdkVersion(String sdkVersion) {
            this.hasSdkVersion = true;
            this.sdkVersion = sdkVersion;
            return this;
        }

        public final RegisterInfo setUhid(String uhid) {
            this.hasUhid = true;
            this.uhid = uhid;
            return this;
        }

        public final RegisterInfo setAppVersionCode(String appVersionCode) {
            this.hasAppVersionCode = true;
            this.appVersionCode = appVersionCode;
            return this;
        }

        public final RegisterInfo setChannel(String channel) {
            this.hasChannel = true;
            this.channel = channel;
            return this;
        }

        /**
         * Replaces the immutable empty list with an ArrayList before the first add.
         */
        public final RegisterInfo addItems(Item value) {
            if (this.items.isEmpty()) {
                this.items = new ArrayList<Item>();
            }
            this.items.add(value);
            return this;
        }

        public final RegisterInfo setAndroidId(String androidId) {
            this.hasAndroidId = true;
            this.androidId = androidId;
            return this;
        }

        /**
         * Keeps a reference to the given AccountInfo, so later changes to that object show up in
         * what writeTo emits.
         */
        public final RegisterInfo setAccount(AccountInfo account) {
            this.hasAccount = true;
            this.account = account;
            return this;
        }

        public final RegisterInfo setNotifyEnabled(int notifyEnabled) {
            this.hasNotifyEnabled = true;
            this.notifyEnabled = notifyEnabled;
            return this;
        }

        @Override
        public void writeTo(CodedOutput output) throws IOException {
            if (this.hasPushId) {
                // Written as int64, which matches tag 8 being read with readInt64 and sized with
                // computeInt64Size.
                output.writeInt64(1, this.pushId);
            }
            if (this.hasDhid) {
                output.writeString(2, this.dhid);
            }
            if (this.hasAppId) {
                output.writeString(3, this.appId);
            }
            if (this.hasSdkVersion) {
                output.writeString(4, this.sdkVersion);
            }
            if (this.hasUhid) {
                output.writeString(5, this.uhid);
            }
            if (this.hasAppVersionCode) {
                output.writeString(6, this.appVersionCode);
            }
            if (this.hasChannel) {
                output.writeString(7, this.channel);
            }
            // Written between fields 7 and 9 to keep field-number order. Readers match tags in any
            // order, so this order only fixes the byte layout.
            for (Item element : items) {
                output.writeMessage(8, element);
            }
            if (this.hasExtra) {
                output.writeString(9, this.extra);
            }
            if (this.hasPriority) {
                output.writeInt32(10, this.priority);
            }
            if (this.hasAndroidId) {
                output.writeString(11, this.androidId);
            }
            if (this.hasAccount) {
                // The AccountInfo is written with tag 98, its own length prefix, and then its
                // fields.
                output.writeMessage(12, this.account);
            }
            if (this.hasNotifyEnabled) {
                output.writeInt32(13, this.notifyEnabled);
            }
        }

        @Override
        public Payload mergeFrom(CodedInput input) {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        break;
                    case 8:
                        setPushId(input.readInt64());
                        continue;
                    case 18:
                        setDhid(input.readString());
                        continue;
                    case 26:
                        setAppId(input.readString());
                        continue;
                    case 34:
                        setSdkVersion(input.readString());
                        continue;
                    case 42:
                        setUhid(input.readString());
                        continue;
                    case 50:
                        setAppVersionCode(input.readString());
                        continue;
                    case 58:
                        setChannel(input.readString());
                        continue;
                    // Tag 66 is field 8 length-delimited, and each occurrence adds one Item.
                    case 66:
                        final Item sub_items = new Item();
                        input.readMessage(sub_items);
                        addItems(sub_items);
                        continue;
                    case 74:
                        // Set directly because extra has no setter. Tag 74 is field 9,
                        // length-delimited.
                        this.hasExtra = true;
                        this.extra = input.readString();
                        continue;
                    // Tag 80 is field 10 as a varint. Set directly because priority has no setter.
                    case 80:
                        this.hasPriority = true;
                        this.priority = input.readInt32();
                        continue;
                    // Tag 90 is field 11, length-delimited, and goes through setAndroidId.
                    case 90:
                        setAndroidId(input.readString());
                        continue;
                    // A second field 12 replaces the earlier account with a fresh AccountInfo instead
                    // of merging into it.
                    case 98:
                        final AccountInfo sub_account = new AccountInfo();
                        input.readMessage(sub_account);
                        setAccount(sub_account);
                        continue;
                    // Tag 104 is field 13 as a varint.
                    case 104:
                        setNotifyEnabled(input.readInt32());
                        continue;
                    default:
                        if (input.skipField(tag)) {
                            continue;
                        }
                }
                return this;
            }
        }

        private int memoizedSize = -1;

        @Override
        public int getSerializedSize() {
            if (memoizedSize < 0) {
                computeSerializedSize();
            }
            return this.memoizedSize;
        }

        @Override
        public int computeSerializedSize() {
            int size = 0;
            if (hasPushId) {
                size += CodedOutput.computeInt64Size(1, this.pushId);
            }
            if (hasDhid) {
                size += CodedOutput.computeStringSize(2, this.dhid);
            }
            if (hasAppId) {
                size += CodedOutput.computeStringSize(3, this.appId);
            }
            if (hasSdkVersion) {
                size += CodedOutput.computeStringSize(4, this.sdkVersion);
            }
            if (hasUhid) {
                size += CodedOutput.computeStringSize(5, this.uhid);
            }
            if (hasAppVersionCode) {
                size += CodedOutput.computeStringSize(6, this.appVersionCode);
            }
            if (hasChannel) {
                size += CodedOutput.computeStringSize(7, this.channel);
            }
            // Each Item adds its tag, its length prefix and its own size.
            for (Item element : this.items) {
                size += CodedOutput.computeMessageSize(8, element);
            }
            if (hasExtra) {
                size += CodedOutput.computeStringSize(9, this.extra);
            }
            if (hasPriority) {
                size += CodedOutput.computeInt32Size(10, this.priority);
            }
            if (hasAndroidId) {
                size += CodedOutput.computeStringSize(11, this.androidId);
            }
            if (hasAccount) {
                // Example: an AccountInfo that holds only accountId "abc" is 5 bytes, so field 12
                // costs 1 tag byte, 1 length byte and those 5, 7 in all.
                size += CodedOutput.computeMessageSize(12, this.account);
            }
            if (hasNotifyEnabled) {
                size += CodedOutput.computeInt32Size(13, this.notifyEnabled);
            }
            this.memoizedSize = size;
            return size;
        }
    }


    /**
     * A repeated RegisterInfo at field 1 and nothing else, so an empty bundle serializes to zero
     * bytes.
     */
    public static final class RegisterInfoList extends Payload {

        /**
         * There is no getter, so this list only feeds writeTo and computeSerializedSize.
         */
        private List<RegisterInfo> messages = Collections.emptyList();

        /**
         * Appends in call order, after swapping out the immutable empty list on the first add.
         * Adding the same object twice gives two entries, and both are written.
         */
        public final RegisterInfoList addMessages(RegisterInfo value) {
            if (this.messages.isEmpty()) {
                this.messages = new ArrayList<RegisterInfo>();
            }
            this.messages.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutput output) throws IOException {
            for (RegisterInfo element : messages) {
                // Each RegisterInfo goes out with tag 10 and its own length prefix, in list order.
                output.writeMessage(1, element);
            }
        }

        @Override
        public Payload mergeFrom(CodedInput input) {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        break;
                    case 10:
                        // Each occurrence of tag 10 appends one RegisterInfo in wire order.
                        final RegisterInfo item = new RegisterInfo();
                        input.readMessage(item);
                        addMessages(item);
                        continue;
                    default:
                        if (input.skipField(tag)) {
                            continue;
                        }
                }
                return this;
            }
        }

        private int memoizedSize = -1;

        @Override
        public int getSerializedSize() {
            if (memoizedSize < 0) {
                computeSerializedSize();
            }
            return this.memoizedSize;
        }

        @Override
        public int computeSerializedSize() {
            int size = 0;
            // Example: two entries of 10 and 200 bytes cost 12 and 203. Each adds one tag byte,
            // and a length of 200 needs a two-byte varint.
            for (RegisterInfo element : this.messages) {
                size += CodedOutput.computeMessageSize(1, element);
            }
            this.memoizedSize = size;
            return size;
        }
    }


    /**
     * registerInfo (field 3) and items (field 4) both carry RegisterInfo; profile (field 5)
     * carries a Profile.
     */
    public static final class RegisterRequest extends Payload {

        private String senderId = "";
        private int type = 0;
        /**
         * Stays null until set or parsed, and getRegisterInfo returns it as is. profile follows
         * the same rule.
         */
        private RegisterInfo registerInfo = null;
        /**
         * There is no adder, and only mergeFrom fills this list, so a RegisterRequest built in
         * code never writes field 4.
         */
        private List<RegisterInfo> items = Collections.emptyList();
        private Profile profile = null;
        private int sdkInt = 0;
        private String brand = "";
        private boolean hasSenderId;
        private boolean hasType;
        private boolean hasRegisterInfo;
        private boolean hasProfile;
        private boolean hasSdkInt;
        private boolean hasBrand;

        public final RegisterRequest setSenderId(String senderId) {
            this.hasSenderId = true;
            this.senderId = senderId;
            return this;
        }

        public final RegisterRequest setType(int type) {
            this.hasType = true;
            this.type = type;
            return this;
        }

        /**
         * Returns null when no register info was set or read.
         */
        public final RegisterInfo getRegisterInfo() {
            return registerInfo;
        }

        public final RegisterRequest setRegisterInfo(RegisterInfo registerInfo) {
            this.hasRegisterInfo = true;
            this.registerInfo = registerInfo;
            return this;
        }

        public final RegisterRequest setProfile(Profile profile) {
            this.hasProfile = true;
            this.profile = profile;
            return this;
        }

        public final RegisterRequest setSdkInt(int sdkInt) {
            this.hasSdkInt = true;
            this.sdkInt = sdkInt;
            return this;
        }

        public final RegisterRequest setBrand(String brand) {
            this.hasBrand = true;
            this.brand = brand;
            return this;
        }

        @Override
        public void writeTo(CodedOutput output) throws IOException {
            if (this.hasSenderId) {
                output.writeString(1, this.senderId);
            }
            if (this.hasType) {
                output.writeInt32(2, this.type);
            }
            // Fields 3 and 4 both hold RegisterInfo but are separate fields: field 3 is a single
            // value, while field 4 repeats.
            if (this.hasRegisterInfo) {
                output.writeMessage(3, this.registerInfo);
            }
            // Every field-4 entry read by mergeFrom is written back with tag 34, in the order it
            // was read.
            for (RegisterInfo element : items) {
                output.writeMessage(4, element);
            }
            if (this.hasProfile) {
                output.writeMessage(5, this.profile);
            }
            if (this.hasSdkInt) {
                output.writeInt32(6, this.sdkInt);
            }
            if (this.hasBrand) {
                output.writeString(7, this.brand);
            }
        }

        @Override
        public Payload mergeFrom(CodedInput input) {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        break;
                    case 10:
                        setSenderId(input.readString());
                        continue;
                    case 16:
                        setType(input.readInt32());
                        continue;
                    // A later field 3 replaces the register info rather than merging into the earlier
                    // one. The same holds for the profile at field 5.
                    case 26:
                        final RegisterInfo sub_registerInfo = new RegisterInfo();
                        input.readMessage(sub_registerInfo);
                        setRegisterInfo(sub_registerInfo);
                        continue;
                    // Each occurrence appends one RegisterInfo, keeping wire order.
                    case 34:
                        final RegisterInfo sub_items = new RegisterInfo();
                        input.readMessage(sub_items);
                        // Uses the same empty-list swap as Batch, done inline because
                        // RegisterRequest has no adder.
                        if (this.items.isEmpty()) {
                            this.items = new ArrayList<RegisterInfo>();
                        }
                        this.items.add(sub_items);
                        continue;
                    case 42:
                        final Profile sub_profile = new Profile();
                        input.readMessage(sub_profile);
                        setProfile(sub_profile);
                        continue;
                    case 48:
                        // Tag 48 is field 6 as a varint. Tag 58 below is field 7,
                        // length-delimited.
                        setSdkInt(input.readInt32());
                        continue;
                    case 58:
                        setBrand(input.readString());
                        continue;
                    default:
                        if (input.skipField(tag)) {
                            continue;
                        }
                }
                return this;
            }
        }

        private int memoizedSize = -1;

        @Override
        public int getSerializedSize() {
            if (memoizedSize < 0) {
                computeSerializedSize();
            }
            return this.memoizedSize;
        }

        @Override
        public int computeSerializedSize() {
            int size = 0;
            if (hasSenderId) {
                size += CodedOutput.computeStringSize(1, this.senderId);
            }
            if (hasType) {
                size += CodedOutput.computeInt32Size(2, this.type);
            }
            if (hasRegisterInfo) {
                // Counts the embedded RegisterInfo as its tag byte, its length prefix and its own
                // size, matching writeMessage at field 3.
                size += CodedOutput.computeMessageSize(3, this.registerInfo);
            }
            // Each RegisterInfo in items adds its tag, its length prefix and its own size.
            for (RegisterInfo element : this.items) {
                size += CodedOutput.computeMessageSize(4, element);
            }
            if (hasProfile) {
                size += CodedOutput.computeMessageSize(5, this.profile);
            }
            if (hasSdkInt) {
                size += CodedOutput.computeInt32Size(6, this.sdkInt);
            }
            if (hasBrand) {
                size += CodedOutput.computeStringSize(7, this.brand);
            }
            this.memoizedSize = size;
            return size;
        }
    }

}
