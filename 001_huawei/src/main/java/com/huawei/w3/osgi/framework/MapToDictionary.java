/*
 * Lets code that expects a Dictionary read a Map. Every read goes straight to the wrapped map,
 * which is kept rather than copied, so later changes to the map show through the view.
 */
package com.huawei.w3.osgi.framework;

import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Map;

/**
 * Read-only Dictionary view of a Map, used to hand a bundle's headers out.
 */
public class MapToDictionary<K, V> extends Dictionary<K, V> {
	private final Map<K, V> map;

	public MapToDictionary(Map<K, V> map) {
		this.map = map;
	}

	@Override
	public int size() {
		return map.size();
	}

	@Override
	public boolean isEmpty() {
		return map.isEmpty();
	}

	@Override
	public Enumeration<K> keys() {
		return Collections.enumeration(map.keySet());
	}

	@Override
	public Enumeration<V> elements() {
		return Collections.enumeration(map.values());
	}

	@Override
	public V get(Object key) {
		return map.get(key);
	}

	/**
	 * put and remove always throw, so nothing can change the map through this view.
	 */
	@Override
	public V put(K key, V value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public V remove(Object key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString() {
		return map.toString();
	}
}
