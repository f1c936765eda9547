package ricoh.rxop.rxconf;

/**
 * This interface is implemented by objects that are added to a local
 * {@link Configurator} with {@link Configurator#add(ConfigurationListener)}.
 */
public interface ConfigurationListener {
}
