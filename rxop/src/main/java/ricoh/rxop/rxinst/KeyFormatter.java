package ricoh.rxop.rxinst;

/**
 * A link of the key chain (PanelConfig.decodeKey): the key is a string
 * hidden across classes and is not part of this source.
 */
final class KeyFormatter {

	static String prefixOf(String key) {
		return "";
	}
}
