// Stand-in for the loader's RegistryObject, written from the mod's calls: holds a registered value.
package net.minecraftforge.fml;

public class RegistryObject<T> {
	private final T value;

	public RegistryObject(T value) {
		this.value = value;
	}

	public T get() {
		return value;
	}
}
