/*
 * A single shared, stateless function object: INSTANCE maps a scanned tag to getIdString, with
 * super(1) giving the Lambda one argument.
 */
package com.fenvolia.taskerm.helper.edit;

import com.fenvolia.taskerm.nfc.NFCTagTasker;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * A scanned tag's id, for the event editor's tag id field.
 */
final class TagIdLookup extends Lambda<String> implements Function1<NFCTagTasker, String> {
    static final TagIdLookup INSTANCE = new TagIdLookup();

    private TagIdLookup() {
        super(1);
    }

    @Override
    public String invoke(NFCTagTasker tag) {
        return tag.getIdString();
    }
}
