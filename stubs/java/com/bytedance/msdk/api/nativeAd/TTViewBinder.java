package com.bytedance.msdk.api.nativeAd;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): the view ids of a custom native ad. */
public class TTViewBinder {

    public int layoutId;
    public int titleId;
    public int decriptionTextId;
    public int callToActionId;
    public int sourceId;
    public int logoLayoutId;
    public int mediaViewId;
    public int mainImageId;
    public int iconImageId;

    public static class Builder {
        private final TTViewBinder binder = new TTViewBinder();

        public Builder(int layoutId) {
            binder.layoutId = layoutId;
        }

        public Builder titleId(int id) {
            binder.titleId = id;
            return this;
        }

        public Builder decriptionTextId(int id) {
            binder.decriptionTextId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            binder.callToActionId = id;
            return this;
        }

        public Builder sourceId(int id) {
            binder.sourceId = id;
            return this;
        }

        public Builder logoLayoutId(int id) {
            binder.logoLayoutId = id;
            return this;
        }

        public Builder mediaViewIdId(int id) {
            binder.mediaViewId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            binder.mainImageId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            binder.iconImageId = id;
            return this;
        }

        public TTViewBinder build() {
            return binder;
        }
    }
}
