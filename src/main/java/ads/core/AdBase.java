package ads.core;

public abstract class AdBase {
}
