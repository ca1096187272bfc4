package com.ca.commons.jndi.beans;

import com.ca.commons.logging.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Dummy dir context factory that maps attributes of an entry.
 * <p>In "nice to nasty" mode, created subcontexts are not written; their
 * attributes are captured instead.  Otherwise, searches below the target
 * object DN return a single result built from the captured attributes,
 * completed with any requested attributes loaded from the directory.</p>
 */
public class MappingDummyDirContextFactory extends ResilientDirContextFactory {
    /**
     * Captured by Nice2NastyDirContext or set directly. Nasty2NiceDirContext answers target
     * searches from it and replaces it after merging.
     */
    private Attributes attrs;

    /**
     * DN whose searches are answered from the captured attributes.
     */
    private String targetObjectDn;

    /**
     * Implementer should set
     */
    private DirContextFactory orgContextFactory;

    /**
     * <b>true</b> if the capturing context is in use.
     */
    private boolean isNice2Nasty;

    /**
     * Context that captures the attributes of created subcontexts.
     */
    private DirContext nice2NarstyContext = null;

    /**
     * Context that answers searches from the captured attributes.
     */
    private DirContext narsty2NiceContext = null;

    /**
     * The logger.
     */
    public static final Logger logger =
    LogUtil.getLogger(MappingDummyDirContextFactory.class);

    /**
     * Requested names in this set are never fetched from the directory, even when missing from
     * attrs. Matching is case-sensitive.
     */
    private static Set<String> ignoreAttrs = new HashSet<String>();

    static {
        ignoreAttrs.add("eTComments");
        ignoreAttrs.add("eTDescription");
        ignoreAttrs.add("eTCreateDate");
        ignoreAttrs.add("eTCreateTime");
        ignoreAttrs.add("eTCreateUserid");
        ignoreAttrs.add("eTCreateNode");
        ignoreAttrs.add("eTUpdateDate");
        ignoreAttrs.add("eTUpdateTime");
        ignoreAttrs.add("eTUpdateUserid");
        ignoreAttrs.add("eTUpdateNode");
        ignoreAttrs.add("eTID");
        ignoreAttrs.add("objectClass");
        ignoreAttrs.add("eTExceptionAccount");
        ignoreAttrs.add("eTPolicyDN");
    }

    /**
     * In order to identify an entry, the target Object DN must be set {@link #setTargetObjectDn(String)}.
     * @param configuredPort the default port
     */
    public MappingDummyDirContextFactory(final int configuredPort) {
        super(configuredPort);
    }

    public MappingDummyDirContextFactory() {
        super();
    }

    /**
     * Sets the DN below which searches are answered from the captured attributes.
     *
     * @param dn target object (e.g. "ou=test_ou,ou=organisations,dc=dev")
     */
    public void setTargetObjectDn(final String dn) {
        // Matched as a substring of the search name, so "cn=a,ou=test_ou,ou=organisations,dc=dev"
        // also counts as below the example DN.
        targetObjectDn = dn;
    }

    public boolean isNice2Nasty() {
        return isNice2Nasty;
    }

    public void setNice2Nasty(final boolean nice2Nasty) {
        isNice2Nasty = nice2Nasty;
        // Both contexts are null until testContexts runs, so switching mode earlier sets realCtx
        // to null; testContexts applies the mode again.
        if (isNice2Nasty) {
            realCtx = nice2NarstyContext;
        } else {
            realCtx = narsty2NiceContext;
        }
    }

    public Attributes getAttrs() {
        return attrs;
    }

    public void setAttributes(final Attributes attrs) {
        this.attrs = attrs;
    }

    /**
     * Runs the inherited context tests, then creates both mapping contexts
     * and selects the one matching the current mode.
     *
     * @throws javax.naming.NamingException if an error occurs.
     */
    protected synchronized void testContexts()
    throws NamingException {
        super.testContexts();
        // Built from jndiEnv only after the inherited tests return, then selected by the same rule
        // as setNice2Nasty.
        nice2NarstyContext = new Nice2NastyDirContext(jndiEnv);
        narsty2NiceContext = new Nasty2NiceDirContext(jndiEnv);
        if (isNice2Nasty) {
            realCtx = nice2NarstyContext;
        } else {
            realCtx = narsty2NiceContext;
        }
    }

    public void setOrgContextFactory(final DirContextFactory orgContextFactory) {
        this.orgContextFactory = orgContextFactory;
    }

    public DirContextFactory getOrgContextFactory() {
        return orgContextFactory;
    }

    /**
     * Captures the attributes of every created subcontext instead of
     * creating it.
     */
    class Nice2NastyDirContext extends InitialDirContext {
        public Nice2NastyDirContext(final Hashtable<?, ?> environment)
        throws NamingException {
            super(environment);
        }

        public DirContext createSubcontext(Name name, Attributes attributes)
        throws NamingException {
            // apply attributes aka transient values.
            MappingDummyDirContextFactory.this.attrs = (Attributes) attributes.clone();
            // Nothing is created in the directory; callers get null instead of a context.
            return null;
        }
    }

    /**
     * Searches whose name contains the target object DN
     * ({@link MappingDummyDirContextFactory#setTargetObjectDn(String)}) return a single
     * result holding the captured attributes.  Requested attributes that are
     * missing from the captured set are first loaded from the directory and
     * merged in.  All other searches go to the directory.
     */
    class Nasty2NiceDirContext extends InitialDirContext {
        public Nasty2NiceDirContext(final Hashtable<?, ?> environment)
        throws NamingException {
            super(environment);
        }

        @SuppressWarnings({"unchecked", "JavaDoc"})
        public NamingEnumeration<SearchResult> search(Name name, String filter,
                                                      SearchControls cons) throws NamingException {
            NamingEnumeration ne;
            // Only enforced with assertions enabled.
            assert targetObjectDn != null : "targetObjectDn != null";
            if(!name.toString().contains(targetObjectDn)){
                // we are not looking for object in the dn
                return super.search(name, filter, cons);
            }

            List<String> extraAttrs = compileExtraAttributes(cons.getReturningAttributes());
            if (extraAttrs.size() != 0) {
                // The caller's SearchControls is changed in place, so it keeps the narrowed
                // attribute list after this call.
                cons.setReturningAttributes(extraAttrs.toArray(new String[0]));
                ne = super.search(name, filter, cons);
                // Only the first directory result is merged.
                if (ne.hasMore()) {
                    final SearchResult sr = (SearchResult) ne.next();
                    Attributes loadedAttrs = sr.getAttributes();
                    final NamingEnumeration namingEnumeration =
                            MappingDummyDirContextFactory.this.attrs.getAll();
                    while (namingEnumeration.hasMore()) {
                        // Captured attributes are put over the loaded ones, so a captured value
                        // wins when both have the same id.
                        loadedAttrs.put((Attribute) namingEnumeration.next());
                    }
                    MappingDummyDirContextFactory.this.attrs = (Attributes) loadedAttrs.clone();
                }
                ne.close();
            }
            // Yields exactly one result, built from attrs as it is when next is called; close has
            // nothing to release.
            ne = new NamingEnumeration<SearchResult>() {
                private int count = 1;

                public SearchResult next() {
                    return nextElement();
                }

                public boolean hasMore() {
                    return hasMoreElements();
                }

                public void close() {
                    // ignore
                }

                public boolean hasMoreElements() {
                    return count > 0;
                }

                public SearchResult nextElement() {
                    // Empty relative name and null object: only the attributes carry data.
                    final SearchResult sr = new SearchResult("", null,
                                                             MappingDummyDirContextFactory.this.attrs, true);
                    count--;
                    return sr;
                }
            };
            return ne;
        }
    }

    /**
     * Compile list of requested attributes that are neither ignored nor
     * already captured.
     * @param retAttrs returning attributes
     * @return list of attributes
     */
    private List<String> compileExtraAttributes(final String[] retAttrs) {
        // Example: requesting cn, objectClass and mail with cn already captured yields [mail].
        List<String> extraAttrs = new ArrayList<String>();
        if (retAttrs == null) {
            return extraAttrs;
        }
        for (String attrName : retAttrs) {
            if (!ignoreAttrs.contains(attrName) &&
                    attrs.get(attrName) == null) {
                extraAttrs.add(attrName);
            }
        }
        return extraAttrs;
    }
}
