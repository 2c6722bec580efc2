/* Wikibox.js

	A multi-line text input that draws its Wikibuttons as a bar above the textarea.
*/
ziki.Wikibox = zk.$extends(zul.inp.Textbox, {
	_multiline: true,

	getZclass: function () {
		var zcs = this._zclass;
		return zcs != null ? zcs : "z-wikibox";
	},
	/** Wraps the selected text in prefix and postfix, or, with nothing selected,
	 * inserts prefix + sampletext + postfix at the caret; then sends the value with onChange.
	 */
	wrap: function (prefix, postfix, sampletext) {
		var inp = this.getInputNode(),
			val = inp.value,
			range = zk(inp).getSelectionRange(),
			b = range[0], e = range[1],
			text = b < e ? val.substring(b, e) : sampletext;
		inp.value = val.substring(0, b) + prefix + text + postfix + val.substring(e);
		b += prefix.length;
		zk(inp).setSelectionRange(b, b + text.length);
		this.updateChange_();
	}
});
