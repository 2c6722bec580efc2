/* Wikibutton.js

	An image on the bar of a Wikibox; a click wraps the box's text in its markup.
*/
(function () {
	// a setter that also updates the attribute of the same name on the image
	function _attr(name) {
		return function (v) {
			var n = this.$n();
			if (n) n[name] = v;
		};
	}

ziki.Wikibutton = zk.$extends(zul.Widget, {
	_src: '',
	_alt: '',
	_title: '',
	_prefix: '',
	_postfix: '',
	_sampletext: '',

	$define: {
		src: _attr('src'),
		alt: _attr('alt'),
		title: _attr('title'),
		prefix: null,
		postfix: null,
		sampletext: null
	},
	getZclass: function () {
		var zcs = this._zclass;
		return zcs != null ? zcs : "z-wikibutton";
	},
	doClick_: function (evt) {
		this.parent.wrap(this._prefix, this._postfix, this._sampletext);
		this.$supers('doClick_', arguments);
	}
});
})();
