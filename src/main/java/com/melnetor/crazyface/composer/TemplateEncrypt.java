/*
 * Adds nothing to Template but the constructor, so subclasses get Template's behaviour unchanged.
 */
package com.melnetor.crazyface.composer;

/**
 * Base of the template types. The template files are plain PNG and JSON, so Template's streams
 * and decoding are used as they are.
 */
public abstract class TemplateEncrypt extends Template {

	public TemplateEncrypt(String root) {
		super(root);
	}
}
