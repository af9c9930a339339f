/*
 * Hand-written protobuf messages for the shared client-info file. A ClientInfoBundle holds a name
 * and repeated ClientRecord submessages, and each record keeps its string fields in an array
 * indexed by field number. Writing goes through Payload.toByteArray, which sizes the buffer with
 * computeSerializedSize and then calls writeTo, so both methods must count the same bytes. Reading
 * goes through mergeFrom, which loops on CodedInput.readTag, keeps the known tags and skips the
 * rest.
 */
package com.elbebex.push.dynamic.proto;

import com.elbebex.push.dynamic.wire.codec.CodedInput;
import com.elbebex.push.dynamic.wire.codec.CodedOutput;
import com.elbebex.push.dynamic.wire.codec.Payload;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The on-disk records of the apps sharing one push connection (/sdcard/.android_plfc).
 */
public final class ClientRecords {

    /**
     * One app's client info. String fields 1-8 and 10-12 are appId, dhid, uhid, glo, ocnl, cnl,
     * gp, gla, psid, ge, tk; field 9 is vc (int32); field 13 repeats hl.
     */
    public static final class ClientRecord extends Payload {
        /**
         * Indexed by field number. Slot 0 is never used, and slot 9 is not set by any setter and
         * is skipped by mergeFrom; null means the field is absent and is not written.
         */
        private final String[] strings = new String[13];
        private int vc;
        /**
         * Tells a vc explicitly set to 0 apart from an absent vc; only when it is true is field 9
         * written or counted.
         */
        private boolean hasVc;
        /**
         * Not final because clearHlList swaps in a new list, so a list taken earlier from
         * getHlList keeps its entries after a clear.
         */
        private List<String> hl = new ArrayList<String>();

        /**
         * Shared by all string setters and clearers; passing null removes the field, and returning
         * this allows chained calls.
         */
        private ClientRecord set(int field, String value) {
            strings[field] = value;
            return this;
        }

        public String getAppId() { return strings[1]; }
        public ClientRecord setAppId(String v) { return set(1, v); }
        public ClientRecord clearAppId() { return set(1, null); }
        public String getDhid() { return strings[2]; }
        public ClientRecord setDhid(String v) { return set(2, v); }
        public ClientRecord clearDhid() { return set(2, null); }
        public String getUhid() { return strings[3]; }
        public ClientRecord setUhid(String v) { return set(3, v); }
        public ClientRecord clearUhid() { return set(3, null); }
        public String getGlo() { return strings[4]; }
        public ClientRecord setGlo(String v) { return set(4, v); }
        public ClientRecord clearGlo() { return set(4, null); }
        public String getOcnl() { return strings[5]; }
        public ClientRecord setOcnl(String v) { return set(5, v); }
        public ClientRecord clearOcnl() { return set(5, null); }
        public String getCnl() { return strings[6]; }
        public ClientRecord setCnl(String v) { return set(6, v); }
        public ClientRecord clearCnl() { return set(6, null); }
        public String getGp() { return strings[7]; }
        public ClientRecord setGp(String v) { return set(7, v); }
        public ClientRecord clearGp() { return set(7, null); }
        public String getGla() { return strings[8]; }
        public ClientRecord setGla(String v) { return set(8, v); }
        public ClientRecord clearGla() { return set(8, null); }
        public String getPsid() { return strings[10]; }
        public ClientRecord setPsid(String v) { return set(10, v); }
        public ClientRecord clearPsid() { return set(10, null); }
        public String getGe() { return strings[11]; }
        public ClientRecord setGe(String v) { return set(11, v); }
        public ClientRecord clearGe() { return set(11, null); }
        public String getTk() { return strings[12]; }
        public ClientRecord setTk(String v) { return set(12, v); }
        public ClientRecord clearTk() { return set(12, null); }

        public int getVc() {
            return vc;
        }

        public ClientRecord setVc(int v) {
            hasVc = true;
            vc = v;
            return this;
        }

        public ClientRecord clearVc() {
            hasVc = false;
            vc = 0;
            return this;
        }

        /**
         * Returns the live list, so strings added through it are written and counted as field 13.
         */
        public List<String> getHlList() {
            return hl;
        }

        public ClientRecord clearHlList() {
            hl = new ArrayList<String>();
            return this;
        }

        @Override
        public void writeTo(CodedOutput output) throws IOException {
            // Walks the fields in ascending order and emits vc at index 9, so the output runs
            // strings 1-8, vc, strings 10-12, then each hl entry.
            for (int field = 1; field < strings.length; field++) {
                if (strings[field] != null) {
                    output.writeString(field, strings[field]);
                }
                if (field == 9 && hasVc) {
                    output.writeInt32(9, vc);
                }
            }
            for (String s : hl) {
                output.writeString(13, s);
            }
        }

        @Override
        public Payload mergeFrom(CodedInput input) {
            // Stops when readTag returns 0 at the end of this reader's bounds; for a nested
            // record, those bounds are the record's length.
            for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                int field = tag >>> 3;
                // 72 is (9 << 3) | 0, field 9 as a varint, and 106 is (13 << 3) | 2, field 13
                // length-delimited.
                if (tag == 72) {
                    setVc(input.readInt32());
                } else if (tag == 106) {
                    hl.add(input.readString());
                } else if ((tag & 7) == 2 && field < strings.length && field != 9) {
                    strings[field] = input.readString();
                } else if (!input.skipField(tag)) {
                    // skipField returns false only for an end-group tag, which ends this record;
                    // any bytes after it are not read.
                    break;
                }
            }
            // Merging into a record that already holds data keeps its hl entries and appends the
            // new ones.
            return this;
        }

        @Override
        public int computeSerializedSize() {
            int size = 0;
            for (int field = 1; field < strings.length; field++) {
                if (strings[field] != null) {
                    size += CodedOutput.computeStringSize(field, strings[field]);
                }
            }
            if (hasVc) {
                size += CodedOutput.computeInt32Size(9, vc);
            }
            for (String s : hl) {
                size += CodedOutput.computeStringSize(13, s);
            }
            // Payload.getSerializedSize returns this value until the size is computed again.
            memoizedSize = size;
            return size;
        }
    }

    /**
     * The whole file: name (1) holds the JSON list of the last refIds shown, then the records (2).
     */
    public static final class ClientInfoBundle extends Payload {
        /**
         * Null means field 1 is absent and is neither written nor counted.
         */
        private String name;
        private final List<ClientRecord> clientInfos = new ArrayList<ClientRecord>();

        public String getName() {
            return name;
        }

        public ClientInfoBundle setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Returns the live list; records added to it directly are written like those passed to
         * addClientInfo.
         */
        public List<ClientRecord> getClientInfos() {
            return clientInfos;
        }

        public ClientInfoBundle addClientInfo(ClientRecord record) {
            clientInfos.add(record);
            return this;
        }

        @Override
        public void writeTo(CodedOutput output) throws IOException {
            if (name != null) {
                output.writeString(1, name);
            }
            for (ClientRecord record : clientInfos) {
                // Each record goes out as field 2, length-delimited, with the size that
                // writeMessage recomputes from the record.
                output.writeMessage(2, record);
            }
        }

        @Override
        public Payload mergeFrom(CodedInput input) {
            for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                // 10 is (1 << 3) | 2 and 18 is (2 << 3) | 2, both length-delimited; a name sent
                // with another wire type is skipped.
                if (tag == 10) {
                    name = input.readString();
                } else if (tag == 18) {
                    // Every occurrence appends a fresh record, so merging the same bytes twice
                    // into one bundle duplicates the records.
                    ClientRecord record = new ClientRecord();
                    // readMessage hands the record a reader limited to its length and then moves
                    // past it, so the bundle loop resumes at the next field.
                    input.readMessage(record);
                    clientInfos.add(record);
                } else if (!input.skipField(tag)) {
                    break;
                }
            }
            return this;
        }

        @Override
        public int computeSerializedSize() {
            int size = name != null ? CodedOutput.computeStringSize(1, name) : 0;
            for (ClientRecord record : clientInfos) {
                size += CodedOutput.computeMessageSize(2, record);
            }
            memoizedSize = size;
            return size;
        }
    }
}
