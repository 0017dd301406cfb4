/*
 * Fills the router's lookup tables at init by finding the root and provider table classes in the
 * routes package, instantiating each and merging what it loads into static maps. Group tables are
 * deferred: on the first miss for a path, completion loads every table class registered for that
 * path's group, drops the group from the index and retries. Provider instances are created once,
 * initialised with the stored context and cached by class. Every method here that touches the maps
 * runs under the class lock, and init must run before completion can find anything.
 */
package com.heytap.android.orouter.core;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.utils.ClassUtils;
import com.heytap.android.orouter.exception.HandlerException;
import com.heytap.android.orouter.exception.NoRouteFoundException;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Holds the route tables (ORouter$$Root$$* and ORouter$$Providers$$* in the routes package) and
 * completes postcards from them; a group's routes are loaded the first time one of its paths is used.
 * Several root tables may name a group, each with its own group table: all of them are loaded.
 */
public class LogisticsCenter {
    private static final String TAG = "ORouter::LogisticsCenter";
    public static final String ROUTE_PACKAGE = "com.heytap.android.orouter.routes";
    private static final String ROOT_PREFIX = "ORouter$$Root$$";
    private static final String PROVIDERS_PREFIX = "ORouter$$Providers$$";

    /**
     * Maps a group name to the table classes from all roots; LinkedHashSet keeps registration
     * order and drops duplicates. An entry is removed once its tables are loaded into routes.
     */
    static final Map<String, Set<Class<? extends IRouteGroup>>> groupsIndex = new HashMap<>();
    /**
     * Maps a path to its route meta, filled one group at a time as groups are first used.
     */
    static final Map<String, RouteMeta> routes = new HashMap<>();
    /**
     * Maps a service name to provider meta, filled at init by the provider tables.
     */
    static final Map<String, RouteMeta> providersIndex = new HashMap<>();
    /**
     * Holds one provider instance per destination class, created on the first completion that
     * needs it.
     */
    static final Map<Class<?>, IProvider> providers = new HashMap<>();
    private static Context sContext;

    public static synchronized void init(Context context) {
        // Falls back to the given context when getApplicationContext returns null; cached
        // providers are initialised with this stored context.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        for (String className : findTableClasses(context)) {
            register(className);
        }
        Log.i(TAG, "load route tables, groups=" + groupsIndex.size() + ", providers=" + providersIndex.size());
    }

    private static void register(String className) {
        try {
            // Each table class needs a public no-arg constructor; a class that fails is logged and
            // skipped, so the other tables still register.
            Object table = Class.forName(className).getConstructor().newInstance();
            if (table instanceof IRouteRoot) {
                Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
                ((IRouteRoot) table).loadInto(groups);
                for (Map.Entry<String, Class<? extends IRouteGroup>> entry : groups.entrySet()) {
                    // Merges rather than overwrites: if two roots both map the "backup" group,
                    // both group classes are kept and later loaded together.
                    groupsIndex.computeIfAbsent(entry.getKey(), k -> new LinkedHashSet<>()).add(entry.getValue());
                }
            } else if (table instanceof IProviderGroup) {
                ((IProviderGroup) table).loadInto(providersIndex);
            }
        } catch (Throwable e) {
            Log.e(TAG, "register fail, class=" + className + ", err=" + e);
        }
    }

    /** Table classes from the class path (JVM) or, where the package has no resources, from the apk's dex files. */
    private static Set<String> findTableClasses(Context context) {
        // A TreeSet sorts the class names, so tables register in alphabetical order whatever order
        // the scans return them in.
        Set<String> names = new TreeSet<>();
        String dir = ROUTE_PACKAGE.replace('.', '/');
        try {
            Enumeration<URL> urls = LogisticsCenter.class.getClassLoader().getResources(dir);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                // Exploded class directories, such as a JVM class path, are listed directly, and
                // only their direct children become candidates.
                if ("file".equals(url.getProtocol())) {
                    String[] files = new File(url.toURI()).list();
                    if (files != null) {
                        for (String file : files) {
                            addTable(names, ROUTE_PACKAGE + "." + file);
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                        String entry = entries.nextElement().getName();
                        // Keeps entries directly inside the routes directory:
                        // "com/heytap/android/orouter/routes/ORouter$$Root$$a.class" passes, while
                        // ".../routes/sub/X.class" fails because another '/' follows the directory
                        // prefix.
                        if (entry.startsWith(dir + "/") && entry.indexOf('/', dir.length() + 1) < 0) {
                            addTable(names, entry.replace('/', '.'));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "scan class path fail: " + e);
        }
        // The dex scan runs only when the class-path scan found no table at all.
        if (names.isEmpty()) {
            try {
                for (String name : ClassUtils.getFileNameByPackageName(context, ROUTE_PACKAGE)) {
                    // Names from ClassUtils may lack the ".class" suffix, so one is added to let
                    // addTable's check accept them.
                    addTable(names, name.endsWith(".class") ? name : name + ".class");
                }
            } catch (Exception e) {
                Log.w(TAG, "scan dex fail: " + e);
            }
        }
        return names;
    }

    private static void addTable(Set<String> names, String classFile) {
        // Directories and resource entries are ignored.
        if (!classFile.endsWith(".class")) {
            return;
        }
        String className = classFile.substring(0, classFile.length() - ".class".length());
        // Filters on the simple name, so group tables (ORouter$$Group$$...) are never registered
        // here and are reached only through a root's map; "x.ORouter$$Root$$a.class" becomes
        // "x.ORouter$$Root$$a" and is kept.
        String simple = className.substring(className.lastIndexOf('.') + 1);
        if (simple.startsWith(ROOT_PREFIX) || simple.startsWith(PROVIDERS_PREFIX)) {
            names.add(className);
        }
    }

    /** A postcard for the provider registered under the given service name, or null if none is. */
    public static synchronized Postcard buildProvider(String serviceName) {
        RouteMeta meta = providersIndex.get(serviceName);
        if (meta == null) {
            return null;
        }
        // The postcard carries only path and group; completion resolves the rest.
        return new Postcard(meta.getPath(), meta.getGroup());
    }

    /** Fills the postcard's destination and type from the tables; a provider gets its (single) instance. */
    public static synchronized void completion(Postcard postcard) {
        if (postcard == null) {
            throw new NoRouteFoundException("No postcard!");
        }
        RouteMeta meta = routes.get(postcard.getPath());
        if (meta == null) {
            // Uses remove rather than get, so a group is loaded once; if the path is still missing
            // after loading, the retry finds no group and throws NoRouteFoundException instead of
            // recursing forever.
            Set<Class<? extends IRouteGroup>> groupClasses = groupsIndex.remove(postcard.getGroup());
            if (groupClasses == null) {
                throw new NoRouteFoundException("There is no route match the path [" + postcard.getPath()
                        + "], in group [" + postcard.getGroup() + "]");
            }
            try {
                for (Class<? extends IRouteGroup> groupClass : groupClasses) {
                    groupClass.getConstructor().newInstance().loadInto(routes);
                }
            } catch (Exception e) {
                throw new HandlerException("Fatal exception when loading group meta. [" + e.getMessage() + "]");
            }
            // Retries with the newly loaded routes; this second pass either finds the meta or
            // throws.
            completion(postcard);
            return;
        }
        postcard.setDestination(meta.getDestination());
        postcard.setType(meta.getType());
        postcard.setPriority(meta.getPriority());
        postcard.setExtra(meta.getExtra());
        // A provider class gets one instance, built with its no-arg constructor and initialised
        // once, then shared with every later postcard for that class.
        if (meta.getType() == RouteType.PROVIDER) {
            Class<?> destination = meta.getDestination();
            IProvider instance = providers.get(destination);
            if (instance == null) {
                try {
                    instance = (IProvider) destination.getConstructor().newInstance();
                    instance.init(sContext);
                    providers.put(destination, instance);
                } catch (Exception e) {
                    throw new HandlerException("Init provider failed! " + e.getMessage());
                }
            }
            postcard.setProvider(instance);
            postcard.greenChannel();
        } else if (meta.getType() == RouteType.FRAGMENT) {
            postcard.greenChannel();
        }
    }
}
