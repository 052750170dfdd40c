/*
 * A static facade that forwards every tracing call to one tracer chosen when the class loads. The
 * static initializer looks up a PerfMark implementation class by name and requires it to extend
 * NoopTracer with a Tag constructor, then builds it with the emptyTag sentinel. If loading or
 * building fails, a plain NoopTracer is used, and the failure is logged: at FINE when the class is
 * simply absent, at WARNING otherwise.
 */
package tracing;

import java.lang.reflect.Constructor;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 进行性能跟踪
 */
public final class Tracing {
    private Tracing(){}
    /**
     * Set once in the static initializer and not null after it.
     */
    private static NoopTracer impl;
    public static Tag createTag(String tag){
        // Without an explicit id, Long.MIN_VALUE is passed, the same id the empty tag carries.
        return impl.createTag(tag,Long.MIN_VALUE);
    }
    public static Tag createTagAt(String tag,long tagId){
        return impl.createTag(tag,tagId);
    }
    public static void startTag(String tag,Tag value){
        impl.startTag(tag,value);
    }
    public static void link(Link link){
        impl.link(link);
    }
    public static Link rootLink(){
        return impl.rootLink();
    }
    public static void event(String tag){
        impl.event(tag);
    }
    public static void stopTag(String tag,Tag value){
        impl.stopTag(tag,value);
    }
    public static void mark(String tag){
        impl.mark(tag);
    }
    public static void stopAsyncTag(String tag,Tag value){
        impl.stopAsyncTag(tag,value);
    }
    static {
        NoopTracer tracer = null;
        Class<?> implClass = null;
        Throwable error = null;
        // Stays WARNING unless the class is simply not found.
        java.util.logging.Level level = Level.WARNING;
        try {
            implClass = Class.forName("io.perfmark.impl.SecretPerfMarkImpl$PerfMarkImpl");
        } catch (ClassNotFoundException ex) {
            level = Level.FINE;
            error = ex;
        } catch (Throwable ex) {
            error = ex;
        }
        if (implClass != null) {
            try {
                // asSubclass throws ClassCastException when the class does not extend NoopTracer,
                // and getConstructor throws when no Tag constructor exists; both are caught below.
                Constructor<? extends NoopTracer> perfMarkConstructor = implClass.asSubclass(NoopTracer.class).getConstructor(Tag.class);
                tracer = perfMarkConstructor.newInstance(NoopTracer.emptyTag);
            } catch (Throwable ex) {
                error = ex;
            }
        }
        if (tracer != null) {
            impl = tracer;
        } else {
            impl = new NoopTracer(NoopTracer.emptyTag);
        }
        if (error != null) {
            // error is only set on a failed path, so a log entry always goes with the fallback
            // tracer.
            Logger.getLogger(Tracing.class.getName()).log(level, "Error during PerfMark.<clinit>", error);
        }
    }
}
