/* Wikibutton.js

	An image on the bar of a Wikibox; a click wraps the box's text in its markup.
*/
ziki.Wikibutton = zk.$extends(zul.Widget, {
	_src: '',
	_alt: '',
	_title: '',
	_prefix: '',
	_postfix: '',
	_sampletext: '',

	$define: {
		src: function (v) {
			var n = this.$n();
			if (n) n.src = v;
		},
		alt: function (v) {
			var n = this.$n();
			if (n) n.alt = v;
		},
		title: function (v) {
			var n = this.$n();
			if (n) n.title = v;
		},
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
