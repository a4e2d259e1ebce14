// Stand-in for Pangle's "VK" ad SDK build (closed): an ad request's slot (code id, count, size).
package com.bykv.vk.openvk;

public final class VfSlot {
    private String codeId;
    /**
     * Only the code id can be read back; the count and express size the SDK requests with are
     * stored but never used here.
     */
    private int adCount = 1;
    private float widthDp;
    private float heightDp;

    public String getCodeId() {
        return codeId;
    }

    public static final class Builder {
        private final VfSlot slot = new VfSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            slot.widthDp = widthDp;
            slot.heightDp = heightDp;
            return this;
        }

        public VfSlot build() {
            return slot;
        }
    }
}
