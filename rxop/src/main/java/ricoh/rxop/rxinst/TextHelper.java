package ricoh.rxop.rxinst;

/**
 * A link of the key chain (AppFileGenerator.resolveKeyValue): the key is a
 * string hidden across classes and is not part of this source.
 */
final class TextHelper {

	static String transform(String value) {
		return "";
	}
}
