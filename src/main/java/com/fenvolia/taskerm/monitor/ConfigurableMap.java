/*
 * Holds configurables in a HashMap keyed by spec code and answers lookups by id. The final
 * overrides of HashMap methods accept only Integer keys and Configurable values, and give false or
 * null for anything else. They reach the real storage through helper methods that call super, so
 * the overrides never call back into themselves. getAllConfigurables returns a list taken from the
 * values on its first call and kept after that, and getAllSpecs maps that list to specs.
 */
package com.fenvolia.taskerm.monitor;

import android.content.res.Resources;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ixletro.android.taskerm.ArgList;
import net.ixletro.android.taskerm.Spec;

public abstract class ConfigurableMap<
        TConfigurable extends Configurable<?, ?, ?, THasArguments, TSpec>,
        THasArguments extends ArgList,
        TSpec extends Spec
        > extends HashMap {

    /**
     * Kotlin's lazy computes the list once, on the first getValue, and returns the same list after
     * that. Configurables added or removed after that first call are therefore not seen by
     * getAllConfigurables or getAllSpecs.
     */
    private final Lazy allConfigurables$delegate = LazyKt.lazy(new AllConfigurablesLoader());

    // Builds the list of all configurables from the map values on first use.
    private final class AllConfigurablesLoader extends Lambda<Object> implements Function0<Object> {
        AllConfigurablesLoader() {
            super(0);
        }

        @Override
        public Object invoke() {
            return load();
        }

        public final List<TConfigurable> load() {
            Collection<TConfigurable> configurables = ConfigurableMap.this.values();
            Intrinsics.checkExpressionValueIsNotNull(configurables, "values");
            // toList copies the values into a new list, so later changes to the map do not alter
            // it.
            return CollectionsKt.toList(configurables);
        }
    }

    /**
     * Entries are added in order through addConfigurable; when two configurables share a spec
     * code, only the later one is kept.
     */
    public ConfigurableMap(TConfigurable... configurables) {
        // Chains to the private no-argument constructor, which only sets up the empty map and the
        // lazy field.
        this();
        Intrinsics.checkParameterIsNotNull(configurables, "actions");
        for (TConfigurable configurable : configurables) {
            addConfigurable(configurable);
        }
    }

    public final TConfigurable addConfigurable(TConfigurable configurable) {
        Intrinsics.checkParameterIsNotNull(configurable, "configurable");
        // Keyed by spec code; returns the configurable that was stored under that code before, or
        // null.
        return (TConfigurable) put(configurable.getSpecCode(), configurable);
    }

    public final boolean containsId(int id) {
        return getConfigurableById(id) != null;
    }

    public final TConfigurable getConfigurableById(int id) {
        return (TConfigurable) get(id);
    }

    public final List<TSpec> getAllSpecs() {
        Iterable configurables = this.getAllConfigurables();
        // collectionSizeOrDefault uses the list's size as the initial capacity; the 10 applies
        // only to iterables that are not collections.
        Collection specs = new ArrayList(CollectionsKt.collectionSizeOrDefault(configurables, 10));

        Object item;
        // Adds each configurable's spec in the list's order.
        for (Iterator iterator = configurables.iterator(); iterator.hasNext(); specs.add(((Configurable) item).getSpec())) {
            item = iterator.next();
        }

        return (List) specs;
    }

    /**
     * Returns -1 when no configurable has the id or when its getResourceId gives null; otherwise
     * returns the resource id it chose.
     */
    public final int getResourceId(int id, Resources res, int defaultId, THasArguments arguments) {
        Intrinsics.checkParameterIsNotNull(res, "res");
        TConfigurable configurable = getConfigurableById(id);
        if (configurable != null) {
            Integer resource = configurable.getResourceId(res, defaultId, arguments);
            if (resource != null) {
                return resource;
            }
        }

        return -1;
    }

    public final List<TConfigurable> getAllConfigurables() {
        Lazy lazy = this.allConfigurables$delegate;
        // Only describes the property; the value itself comes from the lazy alone.
        KProperty property = ConfigurableMap.delegates[0];
        return (List) lazy.getValue();
    }

    /**
     * These helpers call the HashMap methods directly through super. The final overrides below
     * delegate to them, so calling the overridden methods here instead would loop.
     */
    public Configurable getOrElse(Integer key, Configurable defaultValue) {
        return (Configurable) super.getOrDefault(key, (TConfigurable) defaultValue);
    }

    public boolean hasId(Integer key) {
        return super.containsKey(key);
    }

    public Configurable getById(Integer key) {
        return (Configurable) super.get(key);
    }

    public boolean hasConfigurable(Configurable configurable) {
        return super.containsValue(configurable);
    }

    public boolean removeEntry(Integer key, Configurable configurable) {
        return super.remove(key, configurable);
    }

    public Configurable removeById(Integer key) {
        return (Configurable) super.remove(key);
    }

    public Set entries() {
        return super.entrySet();
    }

    /**
     * A key that is not an Integer, such as the string "5", reports false even when 5 is stored.
     */
    @Override
    public final boolean containsKey(Object key) {
        boolean contains;
        if (key instanceof Integer) {
            contains = this.hasId((Integer) key);
        } else {
            contains = false;
        }

        return contains;
    }

    @Override
    public final boolean containsValue(Object value) {
        boolean contains;
        if (value instanceof Configurable) {
            contains = this.hasConfigurable((Configurable) value);
        } else {
            contains = false;
        }

        return contains;
    }

    @Override
    public final Set<Map.Entry<Integer, TConfigurable>> entrySet() {
        return (Set<Map.Entry<Integer, TConfigurable>>) this.entries();
    }

    public Set ids() {
        return super.keySet();
    }

    public Collection configurables() {
        return super.values();
    }

    @Override
    public final TConfigurable get(Object key) {
        TConfigurable configurable;
        if (key instanceof Integer) {
            configurable = (TConfigurable) this.getById((Integer) key);
        } else {
            configurable = null;
        }

        return configurable;
    }

    @Override
    public final Object getOrDefault(Object key, Object defaultValue) {
        // A key that is not an Integer returns defaultValue unchanged without looking in the map.
        Object result = key instanceof Integer ? this.getOrElse((Integer) key, (Configurable) defaultValue) : defaultValue;
        return result;
    }

    public int count() {
        return super.size();
    }

    @Override
    public final Set<Integer> keySet() {
        return (Set) this.ids();
    }

    @Override
    public final TConfigurable remove(Object key) {
        TConfigurable configurable;
        if (key instanceof Integer) {
            configurable = (TConfigurable) this.removeById((Integer) key);
        } else {
            configurable = null;
        }

        return configurable;
    }

    @Override
    public final boolean remove(Object key, Object value) {
        boolean removed;
        if (key instanceof Integer && value instanceof Configurable) {
            removed = this.removeEntry((Integer) key, (Configurable) value);
        } else {
            removed = false;
        }

        return removed;
    }

    @Override
    public final int size() {
        return this.count();
    }

    @Override
    public final Collection<TConfigurable> values() {
        return (Collection) this.configurables();
    }

    private ConfigurableMap() {
    }

    /**
     * Property metadata for allConfigurables, read at index 0 in getAllConfigurables.
     */
    static final KProperty[] delegates = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ConfigurableMap.class), "allConfigurables", "getAllConfigurables()Ljava/util/List;"))};
}
