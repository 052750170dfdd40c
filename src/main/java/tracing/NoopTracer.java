/*
 * A base tracer whose operations do nothing, with tag and link creation returning one shared empty
 * tag and link.
 */
package tracing;

public class NoopTracer {
    protected NoopTracer(Tag tag) {
        // Only the package-private emptyTag sentinel is accepted; any other tag throws
        // AssertionError.
        if (tag != emptyTag){
            throw new AssertionError("nope");
        }
    }
    /**
     * Both sentinels use Long.MIN_VALUE as their id.
     */
    static final Tag emptyTag = new Tag("",Long.MIN_VALUE);
    static final Link emptyLink = new Link(Long.MIN_VALUE);

    protected Tag createTag(String tag,long tagId){
        return emptyTag;
    }

    protected Link rootLink(){
        return emptyLink;
    }

    protected void startTag(String tag,Tag value){

    }
    protected void link(Link link){

    }
    protected void event(String tag){

    }
    protected void stopTag(String tag,Tag value){

    }
    protected void mark(String tag){

    }
    protected void stopAsyncTag(String tag,Tag value){

    }
}
