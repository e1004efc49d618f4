package app.main.glide;
public class DateUtils2 { }
