package android.support.v4.app;

/** Stand-in: arouter-compiler looks this old support class up while it processes @Route. */
public class Fragment {}
