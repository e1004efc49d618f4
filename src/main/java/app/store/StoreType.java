package app.store;

public enum StoreType {
    Market, //application market
    GooglePlay,
    Unknown,
}
